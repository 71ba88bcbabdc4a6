/*
 * Connects the game's account layer to QQ through the Tencent SDK, covering login, logout,
 * re-authorization, profile lookup, invites, story sharing and energy requests. init must run
 * first: it creates the shared static mTencent client, which every other method dereferences.
 * Login and reAuth persist the openid, token, absolute expiry and payment fields in
 * AndroidSharedPreferences. The ask, invite and share methods read these back and load them into
 * mTencent before opening an SDK dialog. Script callbacks are identified by integer ids read from
 * the inherited mBundle and are fired through Director.callScript.
 */
package com.quadetia.engine.account.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClientCloud;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadetia.engine.account.AccountBase;
import com.quadetia.engine.android.AndroidNativeAdapter;
import com.quadetia.engine.android.AndroidSharedPreferences;
import com.quadetia.engine.android.BaseApiListener;
import com.quadetia.engine.android.Director;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QQ-backed account; callers reach the extra features through thirdFunction using the ID_FUN_*
 * constants.
 */
public class AccountTencent extends AccountBase {
	private final static String APP_ID = "YOUR_APP_ID";
	public final static int ID_FUN_INVITE = 1;
	public final static int ID_FUN_USER_INFO = 2;
	public final static int ID_FUN_SHARE = 3;
	public final static int ID_FUN_REAUTH = 4;
	public final static int ID_FUN_ASK = 5;
	public final static String ICON_URL = "http://cdn.game.example/app_icon_100.png";

	/**
	 * Static, so it is shared by every instance; it stays null until init runs, and every __qq
	 * method and reAuth dereference it.
	 */
	public static Tencent mTencent = null;
	public static AccountTencent mInstance = null;

	/**
	 * Comma-separated permission list passed to mTencent.login; the SDK requests all of these
	 * scopes in one authorization.
	 */
	public static final String LOGIN_SCOPE =
			"get_user_info," +
					"get_simple_userinfo," +
					"get_user_profile," +
					"get_app_friends," +
					"add_share," +
					"add_topic," +
					"list_album," +
					"upload_pic," +
					"add_album," +
					"set_user_face," +
					"get_vip_info," +
					"get_vip_rich_info," +
					"get_intimate_friends_weibo," +
					"match_nick_tips_weibo";

	public static final String TEST_URL = "http://test.game.example/";
	public static final String RELEASE_URL = "http://release.game.example/";

	public final static String URL = RELEASE_URL;

	/**
	 * Created lazily on the first successful login and kept for the life of the process.
	 */
	public static AsyncHttpClientCloud client = null;

	@Override
	public void init(Activity activity, Handler handler) {
		super.init(activity, handler);
		mTencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		if (mTencent == null) {
			System.out.println("Can not create Tencent...");
		}
		mInstance = this;
	}

	/**
	 * Reads the script callback ids before posting, so a later change to mBundle does not affect
	 * this login. The SDK login UI is started from Director's handler.
	 */
	public void __qqlogin() {
		final int cancelFunc = mBundle.getInt("funCancel");
		final int sucFunc = mBundle.getInt("funSuccesss");
		final int failFunc = mBundle.getInt("funFailed");
		final int update = mBundle.getInt("funUpdate");
		Director.instance.getHandler().post(new Runnable(){
			@Override
			public void run() {
				mTencent.login(Director.instance, LOGIN_SCOPE, new IUiListener() {

					@Override
					public void onCancel() {
						System.out.println("Login Cancel...");
						AndroidNativeAdapter.setActivityIndicator(false);
						Toast.makeText(Director.instance, "取消QQ登录", Toast.LENGTH_LONG).show();
						Director.callScript(cancelFunc, 0);
					}

					@Override
					public void onComplete(JSONObject object) {
						System.out.println("Login onComplete...");
						AndroidNativeAdapter.setActivityIndicator(false);
						// getString throws if any of the six keys is missing; the catch below then
						// only prints, and neither sucFunc nor failFunc is called.
						try {
							String openid = object.getString("openid");
							String accesstoken = object.getString("access_token");
							String expires_in = object.getString("expires_in");
							String pay_token = object.getString("pay_token");
							String pfKey = object.getString("pfkey");
							String pf = object.getString("pf");
							System.out.println(openid);

							if (client == null) {
								client = new AsyncHttpClientCloud();
							}

							// expires_in arrives in seconds and is stored as an absolute time in
							// milliseconds, e.g. "3600" at now=1,000,000 gives 1,000,000 +
							// 3,600,000 = 4,600,000.
							long expire = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;

							// A different account logged in: drop the previous account's saved data
							String oldOpenid = AndroidSharedPreferences.getString("openid");
							// An empty stored openid means no earlier login, so a first login
							// keeps the saved file; the comparison ignores case.
							if(!oldOpenid.equalsIgnoreCase("") && !oldOpenid.equalsIgnoreCase(openid)){
								File dir = Environment.getExternalStorageDirectory();
								File fGamePath = new File(dir, ".LuckyCandy");
								File fSaved = new File(fGamePath, "UserUniverse");
								if (fSaved.exists() && fSaved.isFile()) {
									fSaved.delete();
								}
							}

							// These keys are what __qqask, __qqinvite, __qqshare and reAuth later
							// read back to restore the session.
							AndroidSharedPreferences.putString("openid", openid);
							AndroidSharedPreferences.putString("access_token", accesstoken);
							AndroidSharedPreferences.putString("expires_in", String.valueOf(expire));
							// The payment token is saved with the time it was received, joined by
							// a comma, e.g. "tok,123456".
							AndroidSharedPreferences.putString("pay_token", pay_token + "," + System.currentTimeMillis());
							AndroidSharedPreferences.putString("pfKey", pfKey);
							AndroidSharedPreferences.putString("pf", pf);
							System.out.println("expires_in ="+expire);

							// Gives each openid its own directory under pathForFile(""); mkdir
							// creates only the last path level.
							File fPath = new File(AndroidNativeAdapter.pathForFile(""), openid);
							if (!fPath.exists()) {
								fPath.mkdir();
							}
							// The profile request is asynchronous, so sucFunc below runs before
							// the profile arrives; BaseApiListener is handed the update id to
							// report it.
							mTencent.requestAsync("user/get_simple_userinfo",
									null, "GET", new BaseApiListener("get_simple_userinfo", false, update), null);

							Director.callScript(sucFunc, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(UiError error) {
						System.out.println("Login onError..." + error);
						AndroidNativeAdapter.setActivityIndicator(false);
						Director.callScript(failFunc, 0);
					}
				});
			}
		});
	}

	public void __qqlogout() {
		mTencent.logout(mActivity);
	}

	/**
	 * The url and listener id are captured before posting; each friend openid returned by the SDK
	 * is appended to url for a server notification.
	 */
	public void __qqask() {
		final String url = mBundle.getString("url");
		final int listener = mBundle.getInt("listener");
		Director.instance.getHandler().post(new Runnable() {

			@Override
			public void run() {
				String openid = AndroidSharedPreferences
						.getString("openid");
				String access_token = AndroidSharedPreferences
						.getString("access_token");
				// Without stored credentials only an alert is shown on mHandler, and the listener
				// script is not called on this path.
				if (openid == null || openid.equalsIgnoreCase("") || access_token == null || access_token.equalsIgnoreCase("")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
							builder.setTitle("提示");
							builder.setMessage("您尚未绑定QQ，请返回首页绑定QQ后再进行操作!");
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

							AlertDialog alertDialog = builder.create();
							alertDialog.show();
						}
					});
					return;
				}
				// Turns the stored absolute expiry back into the remaining seconds the SDK
				// expects, e.g. stored 4,600,000 at now 1,600,000 gives 3,000; an expired token
				// gives a negative value.
				long expires_in = Long.parseLong(AndroidSharedPreferences
						.getString("expires_in"));
				expires_in = (expires_in - System.currentTimeMillis()) / 1000;
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(access_token, String.valueOf(expires_in));
				Bundle params = new Bundle();
				params.putString( "receiver", "" );
				params.putString( "title", "幸运糖果屋" ); 
				params.putString( "msg", "我的能量不够了, 请送我点!" );
				params.putString( "source", openid + "mobile");
				// The stored askList is cleared each time a request dialog is opened, before its
				// outcome is known.
				AndroidSharedPreferences.putString("askList", "");
				mTencent.ask(Director.instance,params,new IUiListener() {

					@Override
					public void onError(UiError error) {
						System.out.println(error);
						Director.callScript(listener, 0);
					}

					@Override
					public void onComplete(final JSONObject result) {
						// Notify the server for each friend the request was sent to
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									JSONArray array = result.getJSONArray("openids");
									// Each friend gets its own DefaultHttpClient, which is shut
									// down after its GET; a failure on any friend ends the loop
									// for the rest.
									for (int i=0;i<array.length();i++) {
										HttpClient httpClient = new DefaultHttpClient();
										System.out.println(url + array.get(i).toString());
										HttpGet httpGet = new HttpGet(url + array.get(i).toString());
										httpClient.execute(httpGet);
										httpClient.getConnectionManager().shutdown();
									}
								}catch(Exception e) {
									e.printStackTrace();
								}finally{
									// The finally block fires the listener exactly once, whether
									// every notification succeeded or not.
									Director.callScript(listener, 0);
								}
							}
						});
						thread.start();
					}

					@Override
					public void onCancel() {
						System.out.println("error");
						Director.callScript(listener, 0);
					}
				});
			}
		});
	}

	/**
	 * Follows the same credential check and token restore as __qqask, but its dialog callbacks
	 * only log and no script is notified.
	 */
	public void __qqinvite() {
		Director.instance.getHandler().post(
				new Runnable() {

					@Override
					public void run() {
						String openid = AndroidSharedPreferences
								.getString("openid");
						String access_token = AndroidSharedPreferences
								.getString("access_token");
						if (openid == null || openid.equalsIgnoreCase("") || access_token == null || access_token.equalsIgnoreCase("")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
									builder.setTitle("提示");
									builder.setMessage("您尚未绑定QQ，请返回首页绑定QQ后再进行操作!");
									builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									});

									AlertDialog alertDialog = builder.create();
									alertDialog.show();
								}
							});
							return;
						}
						long expires_in = Long.parseLong(AndroidSharedPreferences
								.getString("expires_in"));
						expires_in = (expires_in - System.currentTimeMillis()) / 1000;
						mTencent.setOpenId(openid);
						mTencent.setAccessToken(access_token, String.valueOf(expires_in));
						Bundle params = new Bundle();
						params.putString( "picurl",
								ICON_URL );
						params.putString( "desc",
								"想知道幸运星的秘密吗？马上来玩幸运糖果屋吧！" ); 
						params.putString( "appcustom", "mobile" );
						// Tags the invite with the sender's openid followed by "mobile", matching
						// the source value used by __qqask.
						params.putString( "source", openid + "mobile");
						mTencent.invite(Director.instance,params,new IUiListener() {

							@Override
							public void onCancel() {
								System.out.println("error");
							}

							@Override
							public void onComplete(JSONObject response) {
								System.out.println(response);
							}

							@Override
							public void onError(UiError error) {
								System.out.println(error);
							}
						});
					}
				});
	}

	/**
	 * Re-reads the profile with the session already held by mTencent; the result reaches the
	 * script via the update id.
	 */
	public void __qquserinfo() {
		final int update = mBundle.getInt("funUpdate");
		Director.instance.getHandler().post(new Runnable(){
			@Override
			public void run() {
				mTencent.requestAsync("user/get_simple_userinfo",
						null, "GET", new BaseApiListener("get_simple_userinfo", false, update), null);
			}
		});
	}

	/**
	 * The four share fields are read from mBundle before posting; the story dialog's callbacks
	 * only log.
	 */
	public void __qqshare() {
		final String title = mBundle.getString("title");
		final String comment = mBundle.getString("comment");
		final String summary = mBundle.getString("summary");
		final String picPath = mBundle.getString("picPath");
		Director.instance.getHandler().post(new Runnable(){
			@Override
			public void run() {
				String openid = AndroidSharedPreferences
						.getString("openid");
				String access_token = AndroidSharedPreferences
						.getString("access_token");
				// Unlike ask and invite, there is no login check here. Without a login no
				// expires_in is stored, and QQ is handed an expiry of 0.
				String stored = AndroidSharedPreferences.getString("expires_in");
				long expires_in = stored.equals("") ? System.currentTimeMillis() : Long.parseLong(stored);
				expires_in = (expires_in - System.currentTimeMillis()) / 1000;
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(access_token, String.valueOf(expires_in));
				Bundle params = new Bundle();
				String picSrc = picPath;
				// A null or whitespace-only picPath falls back to the app icon, e.g. "  " trims to
				// "" and uses ICON_URL.
				if (picSrc == null || picSrc.trim().equalsIgnoreCase("")) {
					picSrc = ICON_URL;
				}
				params.putString( "title", title);
				params.putString( "description", comment);
				params.putString( "pics", picSrc);
				params.putString( "summary", summary);

				mTencent.story(Director.instance, params, new IUiListener() {

					@Override
					public void onCancel() {
						System.out.println("onCancel...");
					}

					@Override
					public void onComplete(JSONObject response) {
						System.out.println("onComplete...");
					}

					@Override
					public void onError(UiError error) {
						System.out.println("onError...");
					}
				});
			}
		});
	}

	/**
	 * Reads the requested scope from mBundle and posts to mHandler, unlike login, which uses
	 * Director's handler.
	 */
	public void reAuth() {
		final String scope = mBundle.getString("scope");
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mTencent.reAuth(mActivity, scope, new IUiListener() {
					@Override
					public void onCancel() {
						System.out.println("reauth onCancel....");
					}

					@Override
					public void onComplete(JSONObject response) {
						System.out.println("reauth completed....");
						try {
							String openid = response.getString("openid");
							String accesstoken = response.getString("access_token");
							String expires_in = response.getString("expires_in");
							String pay_token = response.getString("pay_token");
							String pfKey = response.getString("pfkey");
							String pf = response.getString("pf");

							// Re-authorized with another account: offer to retry
							if (openid == null || !openid.equalsIgnoreCase(AndroidSharedPreferences.getString("openid"))) {
								mHandler.post(new Runnable(){
									@Override
									public void run() {
										AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
										builder.setTitle("提示");
										builder.setMessage("您登录的账号并不是当前账号,是否重新登陆？\n选择是重新登陆账号，选择否取消登陆！");
										builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Retrying calls reAuth again, which reads scope
												// from mBundle a second time.
												reAuth();
											}
										});
										builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Declining only hides the activity indicator; the
												// stored session stays as it was.
												AndroidNativeAdapter.setActivityIndicator(false);
											}
										});

										AlertDialog alertDialog = builder.create();
										alertDialog.show();
									}
								});
								return;
							}

							// Stores the same fields in the same format as a login, so later calls
							// read a refreshed token.
							long expire = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
							AndroidSharedPreferences.putString("openid", openid);
							AndroidSharedPreferences.putString("access_token", accesstoken);
							AndroidSharedPreferences.putString("expires_in", String.valueOf(expire));
							AndroidSharedPreferences.putString("pay_token", pay_token + "," + System.currentTimeMillis());
							AndroidSharedPreferences.putString("pfKey", pfKey);
							AndroidSharedPreferences.putString("pf", pf);

							// The callback is static and optional; it fires only after a matching
							// account's fields are saved.
							if (mReAuthCallback != null) {
								mReAuthCallback.success();
							}
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(UiError error) {
						System.out.println("reauth onError....");
					}
				});
			}
		});
	}

	@Override
	public void login(AccountLoginListener loginListener) {
		// __qqlogin only posts the login, so its outcome reaches the scripts through callbacks
		// rather than before super.login is called.
		__qqlogin();
		super.login(loginListener);
	}

	@Override
	public void logout(AccountLoginListener loginListener) {
		__qqlogout();
		super.logout(loginListener);
	}

	@Override
	public void thirdFunction(int functionId) {
		// An unknown id matches no case and only reaches the base class; the base class is called
		// after every dispatch.
		switch(functionId){
		case ID_FUN_INVITE:
			__qqinvite();
			break;
		case ID_FUN_USER_INFO:
			__qquserinfo();
			break;
		case ID_FUN_SHARE:
			__qqshare();
			break;
		case ID_FUN_REAUTH:
			reAuth();
			break;
		case ID_FUN_ASK:
			__qqask();
			break;
		}
		super.thirdFunction(functionId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding results to mTencent lets the SDK deliver dialog outcomes to the IUiListener
		// given to login, reAuth and the other calls.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Notified by reAuth when the same account re-authorizes and its new token has been saved.
	 */
	public static interface ReAuthCallback{
		public void success();
	}

	/**
	 * Static, so one callback is shared by all instances and stays set until it is replaced
	 * through setReAuthCallback.
	 */
	public static ReAuthCallback mReAuthCallback = null;
	public void setReAuthCallback(ReAuthCallback reAuthListener) {
		mReAuthCallback = reAuthListener;
	}

}
