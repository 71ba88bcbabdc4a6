/*
 * Request callback that acts only on successful responses; every error callback is empty, so
 * errors produce no action here. doComplete reads the integer "ret". For the checked code, when
 * re-auth was requested, it posts a task to the Director's handler. When the scope is
 * "get_simple_userinfo", it saves the nickname and figure URL to shared preferences and invokes
 * the script callback passed as update with argument 0.
 */
package com.quadetia.engine.android;

import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiListener implements IRequestListener {
	private String mScope = "all";
	private Boolean mNeedReAuth = true;
	private int mUpdate = 0;
	public BaseApiListener(String scope, boolean needReAuth, int update){
		mScope = scope;
		mNeedReAuth = needReAuth;
		mUpdate = update;
	}
	
	@Override
	public void onComplete(JSONObject response, Object state) {
		doComplete(response, state);
	}

	@Override
	public void onIOException(IOException e, Object state) {}

	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {}

	@Override
	public void onJSONException(JSONException e, Object state) {}

	@Override
	public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {}

	@Override
	public void onSocketTimeoutException(SocketTimeoutException e, Object state) {}

	@Override
	public void onUnknowException(Exception e, Object state) {}

	@Override
	public void onHttpStatusException(HttpStatusException e, Object state) {}

	@Override
	public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {}

	protected void doComplete(JSONObject response, Object state) {
        try {
        	// getInt throws JSONException when "ret" is missing or not numeric, which skips both
        	// branches below.
        	final int ret = response.getInt("ret");
        	// 验证accesstoken是否失效
            if (ret == 100030 && mNeedReAuth) {
                    // Runs later on the handler's thread; it stores the scope on the account and
                    // calls thirdFunction(4), and does nothing if mAccount is null by then.
                    Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                    if ( Director.mAccount != null ){
                                    	Director.mAccount.addUserDataForString("scope", mScope);
                                    	Director.mAccount.thirdFunction(4);                                  	
                                    }
                            }
                    };
                    Director.instance.getHandler().post(r);
            }
            // All six keys are read before anything is written, so one missing key throws
            // JSONException and nothing is saved and no script is called.
            if ( "get_simple_userinfo".equals(mScope)){
            	String nickname = response.getString("nickname");
            	String imageurl = response.getString("figureurl");
   
            	final String is_yellow_year_vip = response.getString("is_yellow_year_vip");
            	final String yellow_vip_level = response.getString("yellow_vip_level");
            	final String gender = response.getString("gender");
            	final String is_yellow_vip = response.getString("is_yellow_vip");
            	AndroidSharedPreferences.putString("imageurl", imageurl);
            	AndroidSharedPreferences.putString("nickname", nickname);
            	Director.callScript(mUpdate, 0);
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }
	}
}
