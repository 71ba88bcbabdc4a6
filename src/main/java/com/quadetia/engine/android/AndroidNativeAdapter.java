/*
 * Exposes Android services as static calls for the engine: dialogs, a busy spinner, an on-screen
 * edit box, HTTP fetches and downloads, posts and follower lookups for two social services,
 * storage paths, device details, and rendering text into an RGBA pixel array. UI work is posted to
 * Director.instance's handler or run on its UI thread, so callers may come from any thread.
 * Results go back through Director.callScript with the caller's listener id, usually 0 for success
 * and -1 for failure. Text rendering runs from createTextBitmap through refactorString, newPaint,
 * computeTextProperty and splitString to computeY, computeX and getPixels. The shared static state
 * is the active edit box, the spinner view and the cached async HTTP clients.
 */
package com.quadetia.engine.android;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpClientBase;
import com.loopj.android.http.AsyncHttpClientCloud;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.cloudsdk.report.HttpStatistics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so no instance is needed and all state is shared across callers.
 */
public class AndroidNativeAdapter {
	
	public static final String BASE_DIR = ".LuckyCandy";
	
	/**
	 * Alignment codes packed into one int: the low nibble is horizontal and the next nibble is
	 * vertical, so 0x31 means vertical centre with left alignment (see newPaint, computeX,
	 * computeY).
	 */
	private static final int HALIGNLEFT = 1; 
    private static final int HALIGNRIGHT = 2; 
    private static final int HALIGNCENTER = 3; 
    private static final int VALIGNTOP = 1; 
    private static final int VALIGNBOTTOM = 2; 
    private static final int VALIGNCENTER = 3; 
	
	/**
	 * Uses Director's class name, so this adapter's log lines share Director's tag.
	 */
	public final static String TAG = Director.class.getName();
	
	public static String sinaAccessToken = null;
	public static String tencentAccessToken = null;
	public static String tencentOpenID = null;
	
	public static ProgressDialog mPd = null;
	/**
	 * The spinner view currently on screen, or null; only setActivityIndicator's UI-thread
	 * runnable sets or clears it.
	 */
	public static ProgressView mPdView = null;
	
	/**
	 * The edit box currently shown by AndroidShowKeyboard; hideKeyboard removes its wrapper layout
	 * and resets this to null.
	 */
	static EditText activeEditText = null;
	
	private static Typeface typeFace = null;
	
	/**
	 * The dialog is built inside a posted runnable because AlertDialog must be created on the UI
	 * thread; the pressed button's index is reported to listener.
	 */
	public static void showAlert(final String title, final String message, final String[] buttonLabels, final int listener) {
		Director.instance.getHandler().post(new Runnable() {
			public void run() {
				new AndroidAlertDialog(title, message, buttonLabels, listener);
			}
		});
	}

	/**
	 * Not posted to the handler; ACTION_VIEW lets the system pick an app for the URL's scheme.
	 */
	public static void openURL(String url) {
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Director.instance.startActivity(launchBrowser);
	}
	
	/**
	 * true adds a new ProgressView to the root view group; false removes the current one if any
	 * and forgets it.
	 */
	public static void setActivityIndicator(final boolean flag) {
		Director.instance.getHandler().post(new Runnable(){
			public void run() {
				if ( flag ) {
					mPdView = new ProgressView(Director.instance);
					Director.instance.m_rootViewGroup.addView(mPdView);
				} else {
					if ( mPdView != null ) {
						mPdView.removeView();
						Director.instance.m_rootViewGroup.removeView(mPdView);
						mPdView = null;
					}
				}
			}
		});
	}
	
	public static void showKeyBoard(int listener, int x, int y, int width, int height, String inittext) {
		Log.i(TAG, "show keyboard, begin");
		// The post is asynchronous, so the "end" log line is written before the edit box actually
		// exists.
		Director.instance.getHandler().post(new AndroidNativeAdapter.AndroidShowKeyboard(inittext, width, height, x, y, listener));
		Log.i(TAG, "show keyboard, end");
	}
	
	/**
	 * Can be called when no box is shown. It removes the edit box's parent, the transparent
	 * RelativeLayout added by AndroidShowKeyboard, rather than the box itself.
	 */
	public static void hideKeyboard() {
		Director.instance.getHandler().post(new Runnable(){
			public void run() {
				if ( activeEditText != null ) {
					InputMethodManager imm = (InputMethodManager) Director.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activeEditText.getWindowToken(), 0);
					Director.instance.m_rootViewGroup.removeView((View)activeEditText.getParent());
				}
				activeEditText = null;
			}
		});
	}
	
	/**
	 * Synchronous and blocks the calling thread. BasicResponseHandler throws for statuses of 300
	 * and above, and that, like any other failure, ends in the catch and a null return.
	 */
	public static String grabURL(String url) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			
			HttpResponse respones = httpClient.execute(httpGet);
			// Headers are listed only when DEBUG logging is enabled for TAG.
			if ( Log.isLoggable(TAG, Log.DEBUG) ) {
				Header[] headers = respones.getAllHeaders();
				for ( Header header : headers ) {
					Log.i(TAG, header.getName()+"="+header.getValue());
				}
			}
			
			ResponseHandler<String> responseHandler = new BasicResponseHandler();  
			String s = responseHandler.handleResponse(respones);
			
			Log.i(TAG, "get string:\n "+s);
			
			return s;
		} catch(Exception ex) {
			Log.e(TAG, "error get string from "+url, ex);
		}
		return null;
	}
	
	/**
	 * The body is ignored and only the status decides the result. The listener is called from the
	 * worker thread, not the UI thread.
	 */
	public static void grabURLInBackground(final String url, final int listener) {
		new Thread(new Runnable(){
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					
					// For example, 204 reports 0, while 301 or 404 report -1.
					Director.callScript(listener, response.getStatusLine().getStatusCode() < 300 ? 0 : -1); 
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Director.callScript(listener, -1);
				} catch (IOException e) {
					e.printStackTrace();
					Director.callScript(listener, -1);
				} finally {
					// Shutting the connection manager down in finally releases the socket on both
					// the success path and the error paths.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	public static void authorizeWeibo(final String providerURL, final String title, final int listener) {
		
		Director.instance.getHandler().post(new Runnable() {
			public void run() {
			}
		});
	}
	
	/**
	 * Overrides URL loading so followed links load inside the same WebView instead of being handed
	 * to another app.
	 */
	public static class myWebClient extends WebViewClient   
    {  
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon)   
        {  
    
            super.onPageStarted(view, url, favicon);  
    
        }  
    
        @Override 
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
        }  
    }  
	
	/**
	 * Blocks the caller until a worker thread collects follower ids, using join, and returns them
	 * as an array. Returns null when providerURL matches neither prefix, or when the SINA_APP_URL
	 * branch itself throws. The list is capped at MAX_FANS_COUNT and fetched PAGE_FANS_COUNT ids
	 * per request.
	 */
	static String[] getFansCount(final String providerURL) {
		final ArrayList<String> fans = new ArrayList<String>();
		if ( providerURL.startsWith(SINA_APP_URL) ) {
			try {
				Thread myThread = new Thread(new Runnable() {
					public void run() {
						StringBuilder sbUrl = new StringBuilder();
						sbUrl.append(providerURL);
						sbUrl.append("friendships/followers/ids.json?");
						sbUrl.append("source=");
						sbUrl.append(AndroidNativeAdapter.SINA_APP_KEY);
						sbUrl.append("&uid=");
						sbUrl.append(AndroidSharedPreferences.getString(AndroidNativeAdapter.SINA_UID));
						sbUrl.append("&count=");
						sbUrl.append(PAGE_FANS_COUNT);
						
						String baseUrl = sbUrl.toString();
						HttpGet get = new HttpGet(baseUrl + "&cursor=0");
						
						String[] returnValue = null;
						HttpClient client = new DefaultHttpClient();
						try {
							int page = 0;
							int count = 0;
						    // The same client is reused for every page, and each page request gets
						    // the stored token header.
						    do {
						    	addSinaRequestHeader(get);
						    	HttpResponse response = client.execute(get);
						    	JSONObject json = new JSONObject(read(response));
						    	// The first page fixes the array size at min(total_number,
						    	// MAX_FANS_COUNT). For example, a total of 250 gives an array of
						    	// 250, filled across three pages, and the loop then stops.
						    	if ( returnValue == null ) {
						    		int maxCount = json.getInt("total_number");
						    		if ( maxCount < AndroidNativeAdapter.MAX_FANS_COUNT ) {
						    			returnValue = new String[maxCount];
						    		} else {
						    			returnValue = new String[AndroidNativeAdapter.MAX_FANS_COUNT];
						    		}
						    	}
						    	JSONArray ids = json.getJSONArray("ids");
						    	// An empty page ends paging even if fewer ids than total_number
						    	// were collected.
						    	if ( ids.length() == 0 ) {
						    		break;
						    	}
						    	for ( int i=0; i<ids.length(); i++ ) {
						    		if ( count < returnValue.length ) {
						    			returnValue[count++] = ids.get(i).toString();
						    		}
						    	}
				    			// The cursor advances in steps of PAGE_FANS_COUNT: 0, 100, 200 and
				    			// so on.
				    			get = new HttpGet(baseUrl + "&cursor=" + (++page) * PAGE_FANS_COUNT );
					        } while(returnValue != null && count < returnValue.length);
						    
							// Only the filled slots are copied. If an exception occurs inside the
							// loop, nothing is copied and an empty array is returned.
							if ( returnValue != null ) {
						    	for ( int i=0; i<count; i++ ) {
						    		fans.add(returnValue[i]);
						    	}
							}
						} catch(Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				myThread.start();
				myThread.join();
				return fans.toArray(new String[fans.size()]);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
		}
		
		// This branch matches the http prefix, builds each page URL with startindex = page ×
		// PAGE_FANS_COUNT, and reads the credentials from AndroidSharedPreferences.
		if (providerURL.startsWith(TENCENT_APP_URL_HTTP)) {
			//this is tencent, get fans list from the url
			//http://open.t.qq.com/api/friends/fanslist_s
			Thread myThread = new Thread(new Runnable() {
				public void run() {
					StringBuilder sbUrl = new StringBuilder();
					sbUrl.append(AndroidNativeAdapter.TENCENT_APP_URL_HTTP);
					sbUrl.append("friends/fanslist_s?");
					sbUrl.append("format=json&reqnum=");
					sbUrl.append(PAGE_FANS_COUNT);
					sbUrl.append("&startindex=");
					
					String baseUrl = sbUrl.toString();
					ArrayList<String> returnValue = new ArrayList<String>();
					
					boolean isNext = false;
					int page = 0;
					do {
						isNext = false;
						try {
							sbUrl = new StringBuilder();
							sbUrl.append(baseUrl);
							sbUrl.append(page * PAGE_FANS_COUNT);
							sbUrl.append("&clientip=");
							sbUrl.append("203.0.113.85");
							sbUrl.append("&oauth_consumer_key=");
							sbUrl.append(AndroidSharedPreferences.getString(AndroidNativeAdapter.TENCENT_APP_KEY));
							sbUrl.append("&access_token=");
							sbUrl.append(AndroidSharedPreferences.getString(AndroidNativeAdapter.TENCENT_ACCESS_TOKEN));
							sbUrl.append("&openid=");
							sbUrl.append(AndroidSharedPreferences.getString(AndroidNativeAdapter.TENCENT_OPEN_ID));
							sbUrl.append("&oauth_version=2.a&");
							sbUrl.append("scope=all");
							
							HttpGet get = new HttpGet(sbUrl.toString());
							
							HttpClient client = new DefaultHttpClient();
							HttpResponse response = client.execute(get);
							JSONObject json = new JSONObject(read(response));
							int ret = json.getInt("ret");
							int errcode = json.getInt("errcode");
							// A non-zero ret or errcode leaves isNext false, which ends paging
							// with whatever has been gathered so far.
							if ( ret == 0 && errcode == 0 ) {
								JSONObject jsonData = json.getJSONObject("data");
								if ( jsonData != null ) {
									int hasNext = jsonData.getInt("hasnext");
									// In this response a hasnext of 0 is treated as meaning
									// further pages exist.
									if ( hasNext == 0 )
										isNext = true;
									
									JSONArray arrayInfo = jsonData.getJSONArray("info");
									for ( int i=0; i<arrayInfo.length(); i++ ) {
										JSONObject o = arrayInfo.getJSONObject(i);
										returnValue.add(o.getString("openid"));
										// Reaching the cap stops both the inner loop and paging,
										// so at most MAX_FANS_COUNT ids are kept.
										if ( returnValue.size() >= MAX_FANS_COUNT ) {
											isNext = false;
											break;
										}
									}
								}
							}
							
							page++;
						} catch(Exception ex) {
							ex.printStackTrace();
							// On an exception the loop exits, but the ids already gathered are
							// still copied into fans below.
							break;
						}
					} while(isNext);
					
					if ( returnValue != null ) {
						for ( int i=0; i<returnValue.size(); i++ ) {
							fans.add(returnValue.get(i));
						}
					}
				}
			});
			
			myThread.start();
			try {
				myThread.join();
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
			return fans.toArray(new String[fans.size()]);
		}
		
		return null;
	}
	
	/**
	 * The stored token string is sent as the Authorization value exactly as stored. setHeader
	 * replaces any existing User-Agent with the system http.agent plus a fixed suffix.
	 */
	static void addSinaRequestHeader(HttpUriRequest request) {
		String token = AndroidSharedPreferences.getString(SINA_ACCESS_TOKEN);
		request.addHeader("Authorization", token);
		request.setHeader("User-Agent", System.getProperties().getProperty("http.agent") + " WeiboAndroidSDK");
	}
	
	/**
	 * The two URL prefixes differ, so at most one branch runs. In both, the listener is called
	 * from a worker thread. If an exception occurs while the request is being built, it is only
	 * logged and the listener is not called.
	 */
	public static void updateWeibo(final String providerUrl, String status, final int listener) {
		if ( providerUrl.startsWith(SINA_APP_URL) ) {
			//https://api.weibo.com/2/statuses/update.json
			HttpPost post = new HttpPost(SINA_APP_URL + "statuses/update.json");
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// Sent as a form body; Uri.encode percent-escapes the status text so it survives form
			// parsing.
			String postParam = "source="+SINA_APP_KEY+"&status="+Uri.encode(status);
			try {
				ByteArrayEntity formEntity = new ByteArrayEntity(postParam.getBytes("UTF-8"));
				post.setEntity(formEntity);
				final HttpUriRequest request = post;
				addSinaRequestHeader(request);
				
				final HttpClient client = new DefaultHttpClient();
				new Thread(new Runnable() {
					public void run() {
						try {
					    	HttpResponse response = client.execute(request);
					    	String content = read(response);
					    	int statusCode = response.getStatusLine().getStatusCode();
					    	// Only 200 and 302 count as success; every other status reports -1.
					    	if ( statusCode == 200 || statusCode == 302) {
					    		Director.callScript(listener, 0);
					    	} else {
					    		Director.callScript(listener, -1);
					    	}
						} catch(Exception ex) {
							ex.printStackTrace();
							Director.callScript(listener, -1);
						}
					}
				}).start();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if ( providerUrl.startsWith(TENCENT_APP_URL_HTTP) ) {
			HttpPost post = null;
			String token = AndroidSharedPreferences.getString(TENCENT_ACCESS_TOKEN);
			String uid = AndroidSharedPreferences.getString(TENCENT_OPEN_ID);
			String req_url = TENCENT_APP_URL + TENCENT_UPDATE_URL;
			try {
				try {
					// URLEncoder produces form encoding, and the replaces turn it into plain
					// percent encoding. For example, "a b*" becomes "a+b*" and then "a%20b%2A". If
					// encoding throws, the raw status is sent.
					status = URLEncoder.encode(status, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E").replace("#", "%23");
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				sb.append("format=json");
				sb.append("&content=");
				sb.append(status);
				
				sb.append("&");
				sb.append("clientip=");
				sb.append("203.0.113.85");
				sb.append("&oauth_consumer_key=");
				sb.append(AndroidSharedPreferences.getString(TENCENT_APP_KEY));
				sb.append("&access_token=");
				sb.append(token);
				sb.append("&");
				sb.append("openid=");
				sb.append(uid);
				sb.append("&");
				sb.append("oauth_version=2.a&");
				sb.append("scope=all");
				
				String statuses = sb.toString();
				
				post = new HttpPost(req_url);
				post.setHeader("Content-Type", "application/x-www-form-urlencoded");
				
				try {
					StringEntity reqEntity = new StringEntity(statuses);
					reqEntity.setContentType("application/x-www-form-urlencoded");
					post.setEntity(reqEntity);

					// Builds a client limited to two connections, using HTTP/1.1 without Expect:
					// 100-continue, 5-second connect and read timeouts and browser-compatible
					// cookies. The timeouts are set on the same params object the client receives.
					SchemeRegistry supportedSchemes = new SchemeRegistry();
					supportedSchemes.register(new Scheme("http",
				            PlainSocketFactory.getSocketFactory(), 80));
				    
					try {
				        supportedSchemes.register(new Scheme("https",
				            SSLSocketFactory.getSocketFactory(), 443));
				    } catch (Exception e) {
				    	e.printStackTrace();
				    }
				    
				    HttpParams httpParams = new BasicHttpParams();
				    ConnManagerParams.setMaxTotalConnections(httpParams, 2);
				    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(2);
				    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
				    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				    HttpProtocolParams.setUseExpectContinue(httpParams, false);
				    
				    ThreadSafeClientConnManager tsManager = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
				    SingleClientConnManager manager = new SingleClientConnManager(httpParams, supportedSchemes);
				    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				    HttpConnectionParams.setSoTimeout(httpParams, 5000);
				    HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
				    
				    final HttpClient client = new DefaultHttpClient(manager, httpParams);
				    final HttpPost finalPost = post;
					new Thread(new Runnable() {
						public void run() {
							try {
						    	HttpResponse response = client.execute(finalPost);
						    	String content = read(response);
						    	JSONObject json = new JSONObject(content);
						    	int ret = json.getInt("ret");
						    	int errcode = json.getInt("errcode");
						    	// Success here depends on the JSON fields ret and errcode both
						    	// being 0, not on the HTTP status.
						    	if ( ret == 0 && errcode == 0 ) {
						    		Director.callScript(listener, 0);
						    	} else {
						    		Director.callScript(listener, -1);
						    	}
							} catch(Exception ex) {
								ex.printStackTrace();
								Director.callScript(listener, -1);
							}
						}
					}).start();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the whole body into memory and decodes it with the platform default charset. The
	 * stream is wrapped in GZIPInputStream when Content-Encoding contains "gzip" in any letter
	 * case. IOException is rethrown wrapped in a plain Exception.
	 */
	static String read(HttpResponse response) throws Exception {
		HttpEntity entity = response.getEntity();
		 try {
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
	        // Read response into a buffered stream
			Header header = response.getFirstHeader("Content-Encoding");  
			if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {  
				inputStream = new GZIPInputStream(inputStream);
			}  
			//get content from gzip stream
			byte[] sBuffer = new byte[512]; 
			int readBytes = 0;   
			while ((readBytes = inputStream.read(sBuffer)) != -1) {   
				content.write(sBuffer, 0, readBytes);    
			} 
			String result = new String(content.toByteArray());
			return result;
		} catch (IllegalStateException e) { 
			throw new IllegalStateException(e);
		} catch (IOException ioe) {
			throw new Exception(ioe);
		}
	}
	
	/**
	 * Runs on the UI thread. Wide viewport together with overview mode scales the page to fit the
	 * dialog's width. The WebView is added after setView, which is fine because the same
	 * LinearLayout instance is shown.
	 */
	public static void showWebPopup(final String url, final String title) {
	    
	    Director.instance.getHandler().post(new Runnable() {
			public void run() {
				LinearLayout webInfo = new LinearLayout(Director.instance);
				final WebView webView = new WebView (Director.instance);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.loadUrl(url);
				
				Builder builder = new AlertDialog.Builder(Director.instance);
				builder.setTitle(title);
				builder.setView(webInfo);
				webInfo.addView(webView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
	    });
	}
	
	public static void sendSMS(String phoneno, String message) {
		// The sent intent reopens Director when the message leaves; no delivery-report intent is
		// passed.
		PendingIntent pi = PendingIntent.getActivity(Director.instance, 0,
		        new Intent(Director.instance, Director.class), 0);                
		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneno, null, message, pi, null);
	}
	
	
	
	/**
	 * <p>Returns whether the external storage (SDCard) is mounted.</p>
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only also returns false.
		boolean isSdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		return isSdcardExist;
	}

	/**
	 * Returns the game data directory, or its update base subdirectory for "base".
	 */
	public static String pathForFile(String filename) {
		// Without external storage it returns "" and shows a toast. Otherwise it returns BASE_DIR
		// on external storage, falling back to the app's internal files directory when that folder
		// cannot be created. Any filename other than "base" (case-insensitive) returns the data
		// directory itself.
		String path = null;
		if (!hasSdcard()) {
			Director.instance.runOnUiThread(new Runnable(){
				public void run() {
					Toast.makeText(Director.instance, "Please insert SDcard.",
							Toast.LENGTH_SHORT).show();
				}
			});
			
			return "";
		} else {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File fGamePath = new File(sdCardDir, BASE_DIR);
			if ( !fGamePath.exists() ) {
				//Try to make the .LuckyCandy on the SDCARD, get the path to the internal
				//application files path
				if ( !fGamePath.mkdir() ) {
					// Re-checks existence because mkdir also returns false when the folder already
					// exists by the time it runs.
					if ( !fGamePath.exists() ) {
						fGamePath = Director.instance.getFilesDir();
					}
				}
			}
			
			//Make and return the subdirectory on the game data path.
			if ("base".equalsIgnoreCase(filename)) {
				// The subfolder name comes from the DEFAULT_UPDATE_BASE preference, for example
				// <data dir>/<that value>. A failed mkdir here is tolerated.
				fGamePath = new File(fGamePath, AndroidSharedPreferences
						.getString("DEFAULT_UPDATE_BASE"));
				if ( !fGamePath.exists() ) {
					//It is fine if the directory is not created
					fGamePath.mkdir();
				}
			}
			// A missing directory only triggers a toast; its path is still returned.
			if ( !fGamePath.exists() ) {
				Director.instance.runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(Director.instance, 
							"Failed to access data dir: " + Director.instance.getFilesDir(),
							Toast.LENGTH_SHORT).show();
					}
				});
			}
			path = fGamePath.getAbsolutePath();
		}
		return path;
	}

	public static String getLocale() {
		// Language and country joined by an underscore, for example "en_US".
		return Locale.getDefault().toString();

	}

	/**
	 * Returns "" when the device id is null or when any Throwable occurs, for example a
	 * SecurityException from a missing permission.
	 */
	public static String getUUID() {
		String uuid = "";
		try {
			TelephonyManager tManager = (TelephonyManager) Director.instance
					.getSystemService(Context.TELEPHONY_SERVICE);
			uuid = tManager.getDeviceId();
			if (uuid == null) {
				uuid = "";
			}
			Log.i(TAG, "uuid: " + uuid);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return uuid;
	}

	/**
	 * Stores "product" as PRODUCT/RELEASE with spaces turned into %20, for example "my phone" and
	 * "4.4" give "my%20phone/4.4". It then reads /proc/version and stores and returns "linux "
	 * followed by the token after "version ". The stored value is trimmed; the returned one is
	 * not.
	 */
	public static String getModel() {
		String value1 = android.os.Build.PRODUCT;
		String value2 = android.os.Build.VERSION.RELEASE;
		if (value1 == null) {
			value1 = "Unknow Android";
		}
		value1 += "/";
		value1 += value2;
		Log.i(TAG, "model name: " + value1);

		// replace already swaps every space, so this loop finishes after a single pass.
		while (value1.contains(" ")) {
			value1 = value1.replace(" ", "%20");
		}

		AndroidSharedPreferences.putString("product", value1);

		// Try to read the linux kernel version
		String model = "Unknow%20Version";
		Process process = null;
		try {
			process = Runtime.getRuntime().exec("cat /proc/version");
		} catch (IOException e) {
			e.printStackTrace();
		}
		InputStream outs = process.getInputStream();
		InputStreamReader isrout = new InputStreamReader(outs);
		BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
		String result = "";
		String line;
		try {
			while ((line = brout.readLine()) != null) {
				result += line;
				result += "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A reference comparison: it is true once any line has been appended, because += builds a
		// new string object.
		if (result != "") {
			String Keyword = "version ";
			int index = result.indexOf(Keyword);
			Log.v("Alex", result);
			// For a line such as "Linux version 3.4.0-g1 (build@host) ...", the token up to the
			// next space is "3.4.0-g1".
			line = result.substring(index + Keyword.length());
			index = line.indexOf(" ");
			model = line.substring(0, index);
		}
		System.out.println("model = linux " + model.toString().trim());
		System.out.println("model = " + model.length());
		AndroidSharedPreferences.putString("model",
				"linux " + model.toString().trim());
		return "linux " + model;
	}

	public static void exit() {
		// This only raises the renderer's exit flag; nothing is torn down here.
		Director.instance.m_GLView.mRenderer.m_exitRequested = true;
	}


	/**
	 * Copies the bitmap's pixels into a byte array.
	 */
	private static byte[] getPixels(Bitmap bitmap) {
		if (bitmap != null) {
			// Uses 4 bytes per pixel to match the ARGB_8888 bitmap built in createTextBitmap; a
			// 64×32 bitmap gives 8192 bytes. A null bitmap yields null.
			byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];

			ByteBuffer buf = ByteBuffer.wrap(pixels);
			buf.order(ByteOrder.nativeOrder());
			bitmap.copyPixelsToBuffer(buf);
			return pixels;
		}
		return null;
	}

	/**
	 * The paint always starts white, antialiased and in the default bold typeface, at fontSize
	 * pixels. Inline colour codes in createTextBitmap change the colour afterwards.
	 */
	private static Paint newPaint(String fontName, int fontSize, int alignment) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// Only the low nibble is used here; any value other than 1, 2 or 3 falls back to LEFT,
		// matching computeX's 0 for unknown codes.
		int hAlignment = alignment & 0x0F;
		switch (hAlignment) {
		case HALIGNLEFT:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		case HALIGNRIGHT:
			paint.setTextAlign(Paint.Align.RIGHT);
			break;
		case HALIGNCENTER:
			paint.setTextAlign(Paint.Align.CENTER);
			break;
		default:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		}
		return paint;
	}

	/**
	 * Inserts a space for empty lines so they are kept when the text is split.
	 * @param str
	 * @return
	 */
	private static String refactorString(String str) {
		// An empty string becomes one space, so there is always one line to measure.
		if (str.compareTo("") == 0) {
			return " ";
		}

		StringBuilder strBuilder = new StringBuilder(str);
		int data = strBuilder.indexOf("\n");
		int start = 0;
		// Trace for "a\n\nb": the first newline at 1 follows 'a', so start becomes 2. The newline
		// at 2 follows a newline, so a space is inserted at 2, giving "a\n \nb", and start becomes
		// 4. No newline remains after that. A leading newline gets a space inserted at index 0.
		while (data != -1) {
			if (data == 0 || strBuilder.charAt(data - 1) == '\n') {
				strBuilder.insert(start, " ");
				start = data + 2;
			} else {
				start = data + 1;
			}

			if (start > strBuilder.length() || data == strBuilder.length()) {
				break;
			}

			data = strBuilder.indexOf("\n", start);
		}
		return strBuilder.toString();
	}


	/**
	 * @measure the max width and max height of the content string.
	 * 
	 * @param content
	 *            the content arranged in the label
	 * @param paint
	 *            using for drawing the text
	 * @param maxWidth
	 * @param maxHeight
	 * @return
	 */
	private static TextProperty computeTextProperty(String content,
			final Paint paint, final int maxWidth, final int maxHeight) {
		// Line height is bottom − top, the full glyph extent. Width is maxWidth when it is
		// non-zero; otherwise it is the widest measured line.
		FontMetricsInt fm = paint.getFontMetricsInt();
		int h = (int) Math.ceil(fm.bottom - fm.top);

		int maxContentWidth = 0;

		String[] lines = splitString(content, maxHeight, maxWidth, paint);

		if (maxWidth != 0) {
			maxContentWidth = maxWidth;
		} else {
			for (String line : lines) {
				int temp = (int) Math.ceil(paint.measureText(line, 0, line
						.length()));
				if (temp > maxContentWidth) {
					maxContentWidth = temp;
				}
			}
		}
		return new TextProperty(maxContentWidth, h, lines);
	}

	private static Point drawString(Canvas c, Paint p, String str, int x, int y,
			int defaultX) {
		String[] strList = str.split("\n");
		int cx = x, cy = y;
		FontMetrics fm = p.getFontMetrics();
		int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
		for (int i = 0; i < strList.length; i++) {
			c.drawText(strList[i], x, y, p);

			if (i < strList.length - 1) {
				y += lineHeight;
				x = defaultX;
			}
			cx = x + (int) p.measureText(strList[i]);
			cy = y;
		}
		if (str.endsWith("\n")) {
			cx = defaultX;
			cy = y + lineHeight;
		}
		return new Point(cx, cy);
	}

	/**
	 * @Purpose Create bitmap for cpp
	 */
	public static final byte[] createTextBitmap(String content, int width,
			int height, int po2Width, int po2Height, int alignment,
			String fontName, int fontSize) {


		boolean isShade = false;
		int shadeColor = 0xFFFFFFFF;

		// A non-positive size falls back to 30 pixels.
		if (fontSize <= 0) {
			fontSize = 30;
		}

		// Font sizes between 100 and 200 request a shadowed font.
		if ((fontSize > 100) && ((fontSize - 100) < 100)) {
			fontSize -= 100;
			isShade = true;
			shadeColor = 0xFF660064;
		}

		int fontWidth = width;
		int fontHeight = height;
		String s = refactorString(content);

		Paint paint = newPaint(fontName, fontSize, alignment);

		if (isShade) {
			// A 1-pixel blur offset 3 pixels downward, in the shade colour.
			paint.setShadowLayer(1f, 0.0f, 3.0f, shadeColor);
		}

		TextProperty textProperty = computeTextProperty(s, paint, fontWidth,
				fontHeight);

		// The bitmap uses the padded po2 dimensions, while the layout uses width and height;
		// anything outside the layout area stays transparent.
		Bitmap bitmap = Bitmap.createBitmap(po2Width, po2Height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		FontMetricsInt fm = paint.getFontMetricsInt();
		String[] lines = textProperty.lines;

		int x = 0;
		// The first baseline comes from computeY, using the total height of all lines.
		int y = computeY(fm, height, textProperty.totalHeight, alignment);

		int heightPerLine = (int) Math.ceil(fm.bottom - fm.top);

		for (String line : lines) {
			x = computeX(paint, line, textProperty.maxWidth, alignment);
			if (!line.contains("#")) {
				canvas.drawText(line, x, y, paint);
			} else {
				// The lookarounds split before and after each #RRGGBB without consuming it, so "Hi
				// #FF0000red" becomes "Hi ", "#FF0000" and "red".
				String[] datas = line
						.split("((?<=#\\p{XDigit}{6})|(?=#\\p{XDigit}{6}))");

				// The pieces go left to right from where the line without its codes starts.
				Paint.Align align = paint.getTextAlign();
				// Pieces are drawn left-aligned, so x moves back from the alignment anchor by half
				// the plain width (centre) or all of it (right). For example, a centre anchor of
				// 100 with a plain width of 80 gives x = 60.
				float plainWidth = paint.measureText(line.replaceAll("#\\p{XDigit}{6}", ""));
				x -= (int) (align == Paint.Align.CENTER ? plainWidth / 2 : align == Paint.Align.RIGHT ? plainWidth : 0);
				paint.setTextAlign(Paint.Align.LEFT);
				for (String t : datas) {
					if (t.matches("#\\p{XDigit}{6}")) {
						// The colour stays set on the shared paint, so it also applies to the
						// following lines until another code appears.
						paint.setColor(Color.parseColor(t));
					} else {
						canvas.drawText(t, x, y, paint);
						x = (int) (x + paint.measureText(t));
					}
				}
				// Restores the alignment so computeX and drawText on later lines use it again.
				paint.setTextAlign(align);
			}
			y += heightPerLine;
		}

		return getPixels(bitmap);
	}

	/**
	 * @brief Split string with the given width.
	 * @param content
	 *            input string need to be measured.
	 * @param maxHeight
	 *            zero means no height limition
	 * @param maxWidth
	 *            zero means no width limition
	 * @param paint
	 * @return string list after splitting (split by "\n" and contraint in the
	 *         given width)
	 */
	private static String[] splitString(String content, int maxHeight,
			int maxWidth, Paint paint) {
		// split drops trailing empty strings, so trailing newlines add no lines.
		String[] lines = content.split("\\n");
		
		FontMetricsInt fm = paint.getFontMetricsInt();
		int heightPerLine = (int) Math.ceil(fm.bottom - fm.top);
		// The line limit is the integer quotient; for example, 100 / 36 gives 2. A maxHeight of 0
		// gives 0, which means no limit.
		int maxLines = maxHeight / heightPerLine;
		
		// With a width, over-wide lines are wrapped. Collection stops once the limit is reached,
		// and extra lines are trimmed because wrapping one line can add several at once.
		if (maxWidth != 0) {
			LinkedList<String> strList = new LinkedList<String>();
			for (String line : lines) {
				int lineWidth = (int) Math.ceil(paint.measureText(line));
				if (lineWidth > maxWidth) {
					strList.addAll(divideStringWithMaxWidth(paint, line, maxWidth));
				} else {
					strList.add(line);
				}
				if(maxLines > 0 && strList.size() >= maxLines) {
					break;
				}
				
			}
			
			if (maxLines > 0 && strList.size() > maxLines){
				while(strList.size() > maxLines) {
					strList.removeLast();
				}
			}

			String[] ret = new String[strList.size()];
			strList.toArray(ret);
			return ret;
		} else if (maxHeight != 0) {
			
			//We only truncate the line count when the maxWidth is not set.
			if (lines.length > maxLines) {
				LinkedList<String> strList = new LinkedList<String>();
				for (int i = 0; i < maxLines; i++) {
					strList.add(lines[i]);
				}
				String[] ret = new String[strList.size()];
				strList.toArray(ret);
				return ret;
			}
		}
		return lines;

	}

	/**
	 * Greedy wrapping: the run from start is grown one character at a time until its width reaches
	 * the limit. The split goes at the last space after start, or just before the overflowing
	 * character.
	 */
	private static LinkedList<String> divideStringWithMaxWidth(Paint paint,
			String content, int width) {
		final int charLength = content.length();

		int start = 0;
		LinkedList<String> strList = new LinkedList<String>();
		for (int i = 1; i <= charLength; i++) {
			int tempWidth = (int) Math.ceil(paint.measureText(content, start, i));
			if (tempWidth >= width) {
				// The space itself is left out of this line; start moves to the space, so the next
				// piece begins with it.
				int lastIndexOfSpace = content.substring(0, i).lastIndexOf(" ");
				if (lastIndexOfSpace != -1 && (lastIndexOfSpace > start)) {
					strList.add(content.substring(start, lastIndexOfSpace));
					i = lastIndexOfSpace;
				} else {
					// When the limit is overshot, the last character moves to the next piece; when
					// it is hit exactly, the character stays. With 10-pixel characters and a width
					// of 50, "abcdef" gives "abcde" and then "f".
					if (tempWidth > width){
						strList.add(content.substring(start, i - 1));
						i--;
					} else {
						strList.add(content.substring(start, i));
					}
				}
				start = i;
			}
		}

		// Whatever remains after the last break becomes the final piece.
		if (start < charLength) {
			strList.add(content.substring(start));
		}

		return strList;
	}

	/**
	 * Returns the anchor that matches the paint's alignment: 0 for left, w for right and w / 2 for
	 * centre, where w is the box width or the widest line. Unknown codes give 0.
	 */
	private static int computeX(Paint paint, String content, int w,
			int alignment) {
		int ret = 0;

		int hAlignment = alignment & 0x0F;
		switch (hAlignment) {
		case HALIGNLEFT:
			ret = 0;
			break;
		case HALIGNRIGHT:
			ret = w;
			break;
		case HALIGNCENTER:
			ret = w / 2;
			break;
		}

		return ret;
	}

	private static int computeY(FontMetricsInt fm, int constrainHeight,
			int totalHeight, final int alignment) {
		int y;

		// Baseline = −top puts the tallest glyph's top at row 0.
		y = -fm.top;

		// Vertical alignment only matters when the box is taller than the text. For example, with
		// top = −28, a 100-pixel box and 72 pixels of text, centring gives 28 + 14 = 42. Unknown
		// codes keep the top position.
		if (constrainHeight > totalHeight) {
			int vAlignment = ((alignment >> 4) & 0x0F);
			switch (vAlignment) {
			case VALIGNTOP:
				y = -fm.top;
				break;
			case VALIGNBOTTOM:
				y = -fm.top + (constrainHeight - totalHeight);
				break;
			case VALIGNCENTER:
				y = -fm.top + (constrainHeight - totalHeight) / 2;
				break;
			default:
				break;
			}
		}

		return y;
	}

	/**
	 * Ids requested per page, and the overall cap on ids returned by getFansCount.
	 */
	private final static int PAGE_FANS_COUNT = 100;
	private final static int MAX_FANS_COUNT = 1000;
	
	/**
	 * SINA_UID, SINA_ACCESS_TOKEN and the TENCENT_* key names are preference keys looked up in
	 * AndroidSharedPreferences, not the values themselves.
	 */
	private static final String SINA_APP_KEY = "sina_app_key";
	private static final String SINA_UID = "sina_uid";
	private static final String SINA_ACCESS_TOKEN = "sina_access_token";
	private static final String SINA_REDIRECT_URL = "http://www.studio.example";
	private static final String SINA_APP_URL = "https://api.weibo.com/2/";
	private static final String SINA_UPDATE_URL = "statuses/update.json";
	
	private static final String TENCENT_APP_KEY = "tencent_app_key";
	private static final String TENCENT_OPEN_ID = "tencent_open_id";
	private static final String TENCENT_ACCESS_TOKEN = "tencent_access_token";
	private static final String TENCENT_REDIRECT_URL = "http://game.studio.example";
	private static final String TENCENT_APP_URL = "https://open.t.qq.com/api/";
	/**
	 * Callers' providerURL values are matched against this http prefix, while posting goes to the
	 * https TENCENT_APP_URL.
	 */
	private static final String TENCENT_APP_URL_HTTP = "http://open.t.qq.com/api/";
	private static final String TENCENT_UPDATE_URL = "t/add";
	
	private static final String OPEN_ID = "openid";
	private static final String ACCESS_TOKEN = "access_token";
	
	/**
	 * The two clients are created lazily, one per kind and reused afterwards; client is reassigned
	 * on every call to whichever one was picked.
	 */
	public static AsyncHttpClientBase client = null;
	public static AsyncHttpClientBase clientDefault = null;
	public static AsyncHttpClientBase clientCloud = null;
	/**
	 * URLs on the two cloud hosts use the cloud client and a timed statistics report; all others
	 * use the default client with no report. The whole body is written to destFilePath, replacing
	 * any existing file. The listener gets 0 only after the file is closed, and -1 on request,
	 * open or write failure.
	 */
	public static void asyncDownload(final String url,final String method,final int listener,final String destFilePath){		
		final HttpStatistics httpReport;
		if (url.startsWith("http://cloud1.gamehost.example/") || url.startsWith("http://cloud2.gamehost.example/")){
			if (clientCloud == null){
				clientCloud = new AsyncHttpClientCloud();
			}
			client = clientCloud;
			httpReport = new HttpStatistics();
			httpReport.timeStart();
		}else{
			if (clientDefault == null){
				clientDefault = new AsyncHttpClient();
			}
			client = clientDefault;
			httpReport = null;
		}
		client.get(url,new BinaryHttpResponseHandler() {		
            @Override                                                                        
            public void onSuccess(byte[] binaryData,String url) {                                  
            	// The report is closed before the file is written, so its timing covers only the
            	// transfer.
            	CloundReportEnd(httpReport, getStatusCode(), url, binaryData.length);		
            	FileOutputStream out;
            	String dest = destFilePath;            	
				try {					
					out = new FileOutputStream(dest);
					try {
						out.write(binaryData);
					} finally {
						out.close();
					}
					Log.i(TAG, String.format("try to execute success", url));
					Director.callScript(listener, 0);
				} catch (FileNotFoundException e) {
					Director.callScript(listener, -1);
					Log.i(TAG, String.format("open file failed", url));										
				} catch (IOException e) {
					Director.callScript(listener, -1);
					Log.i(TAG, String.format("write file failed", url));
				} 							
            }                                                                                
            @Override                                                                        
            public void onFailure(Throwable error) {
            	
            	Log.i(TAG, String.format("try to execute failed %s", url));			
            	Director.callScript(listener, -1);
            	CloundReportEnd(httpReport, -1, url, 0);
            }                                                                                
		});

	}
	
	/**
	 * Same client choice as asyncDownload. The body is only logged and its byte count reported;
	 * the listener gets 0 on success and -1 on failure.
	 */
	public static void asyncRequest(final String url,final String method,final int listener){
		final HttpStatistics httpReport;
		if (url.startsWith("http://cloud1.gamehost.example/") || url.startsWith("http://cloud2.gamehost.example/")){		
			if (clientCloud == null){
				clientCloud = new AsyncHttpClientCloud();
			}
			client = clientCloud;
			httpReport = new HttpStatistics();
			httpReport.timeStart();
		}else{
			if (clientDefault == null){
				clientDefault = new AsyncHttpClient();
			}
			client = clientDefault;
			httpReport = null;
		}		
		
		client.get(url,new AsyncHttpResponseHandler() {
                                                    
            @Override                                                                        
            public void onSuccess(String content,String url) { 
            	Log.d(TAG, String.format("url = %s,get content = %s",url,content));
            	CloundReportEnd(httpReport, getStatusCode(), url, content.getBytes().length);
            	Director.callScript(listener, 0);
            }                                                                  
            @Override                                                                        
            public void onFailure(Throwable error) {
            	Log.i(TAG, String.format("try to request failed %s", url));
            	CloundReportEnd(httpReport, -1, "", 0);
            	Director.callScript(listener, -1);
            }                                                                                
		});
	}
	
	/**
	 * A null report, which is the case for non-cloud hosts, does nothing. Only 200 and 302 are
	 * reported as 0 and every other code as −1, and the timing stops before the report is sent.
	 */
	public static void CloundReportEnd(HttpStatistics report,int errCode,String url, int bytes){
		if(report != null){
			report.timeEnd();
			if ( errCode ==200 || errCode == 302) {
				errCode = 0;
			}else{
				errCode = -1;
			}
			report.report(url, errCode, bytes);
		}
	}
	
	/**
	 * Created by showAlert's runnable on the UI thread; it builds the dialog and shows it right
	 * away.
	 */
	static class AndroidAlertDialog {
		private String title = null;
		private String message = null;
		private String[] buttonLabels = null;
		final int listener;
		
		public AndroidAlertDialog(String title, String message, String[] buttonLabels, final int alistener) {
			this.title = title;
			this.message = message;
			this.buttonLabels = buttonLabels;
			this.listener = alistener;
			
			Builder builder = new AlertDialog.Builder(Director.instance);
			builder.setTitle(title);
			builder.setMessage(message);
			
			// Index 0 becomes the positive button. Index 1 becomes the negative button when there
			// are exactly two labels and the neutral button otherwise. Index 2 becomes the
			// negative button. For ["A","B","C"] that gives A positive, B neutral and C negative;
			// labels past index 2 are ignored.
			if ( buttonLabels != null ) {
				for ( int i=0; i<buttonLabels.length; i++ ) {
					// Copied to a final local so each click reports its own index to the listener.
					final int id = i;
					if ( i == 0 ) {
						builder.setPositiveButton(buttonLabels[i], new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								Director.callScript(listener, id);
							}
						});
					}
					if ( i == 1 ) {
						if ( buttonLabels.length == 2 ) {
							builder.setNegativeButton(buttonLabels[i], new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									Director.callScript(listener, id);
								}
							});
						} else {
							builder.setNeutralButton(buttonLabels[i], new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which) {
									Director.callScript(listener, id);
								}
							});
						}
					}
					if ( i == 2 ) {
						builder.setNegativeButton(buttonLabels[i], new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								Director.callScript(listener, id);
							}
						});
					}
				}
			}
			builder.show();
		}
	}
	
	/**
	 * Builds the edit box on the UI thread from the values showKeyBoard captured, and reports each
	 * text change to the listener.
	 */
	private static class AndroidShowKeyboard implements Runnable {
		private int width = 0;
		private int height = 0;
		private int x = 0;
		private int y = 0;
		private String inittext = null;
		final int listener;
		
		public AndroidShowKeyboard(String inittext, int width, int height, int x, int y, final int alistener) {
			this.inittext = inittext;
			this.width = width;
			this.height = height;
			this.x = x;
			this.y = y;
			this.listener = alistener;
		}
		
		public void run() {
			EditText editText = new EditText(Director.instance);
			editText.setText(inittext);
			editText.setTypeface(typeFace);
			editText.setTextColor(0xffffffff);//Color.WHITE
			int height1 = 0;
			// Layout heights under 30 fall back to WRAP_CONTENT, but setHeight below still
			// requests height + 20 pixels in every case.
			if ( height < 30 ) {
				height1 = LayoutParams.WRAP_CONTENT;
			} else {
				height1 = height;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height1);
			params.leftMargin = x;
			params.topMargin = y;
			editText.setLayoutParams(params);
			editText.setHeight(height+20);
			
			// A transparent full RelativeLayout holds the box so its margins can place it at x, y.
			// This wrapper is what hideKeyboard removes.
			RelativeLayout relativeLayout = new RelativeLayout(Director.instance);
			ColorDrawable colorDrawable = new ColorDrawable();
			colorDrawable.setBounds(0, 0, 100, 100);
			colorDrawable.setColor(0x0);
			relativeLayout.setBackgroundDrawable(colorDrawable);
			relativeLayout.addView(editText);
			Director.instance.m_rootViewGroup.addView(relativeLayout);
			activeEditText = editText;

			InputMethodManager imm = (InputMethodManager) Director.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggling shows the soft keyboard here because none is expected to be open yet.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			
			editText.requestFocus();
			editText.selectAll();
			editText.setOnKeyListener(new OnKeyListener(){
				// Returning false passes every key on to the EditText's normal handling.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
			
			editText.addTextChangedListener(new TextWatcher(){
				public void onTextChanged(CharSequence s, int start, int before,int count) {
					int len = s.toString().length();
					// A trailing newline ends input: code 0 goes out with all newlines stripped
					// and the text not encoded, and the box is then removed.
					if ( len > 0 && s.charAt(len-1) == '\n' ) {
						Director.callScriptForEditBox(listener, 0, s.toString().replace("\n", ""));
						//Need to clean the parent relative layout
						AndroidNativeAdapter.hideKeyboard();
					} else {
						String utf8Parms = "";
						try {
							// Code 1 carries the text form-encoded, so "hi there" is sent as
							// "hi+there". If encoding fails, "" is sent.
							utf8Parms = URLEncoder.encode(s.toString(), "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						Director.callScriptForEditBox(listener, 1, utf8Parms);
					}
				}
				
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				
				public void afterTextChanged(Editable s) {
				}
			});
			
			
		}
	}
	
	/**
	 * @for Save the width and the height per line
	 * 
	 */
	private static class TextProperty {
		int maxWidth;
		int heightPerLine;
		int totalHeight;
		String[] lines;

		TextProperty(int w, int h, String[] lines) {
			this.maxWidth = w;
			this.heightPerLine = h;
			// Total height is the number of lines times h; for example, 3 lines at 36 pixels give
			// 108, which computeY compares with the box height.
			this.totalHeight = lines.length * h;
			this.lines = lines;
		}
	}
}
