/*
 * Runs the game as a single full-screen portrait Activity. It loads a native engine library,
 * places a GL surface inside a relative layout, and connects script code to Android services.
 * Scripts register integer callback handles through static setters. Java code later returns
 * results to them through callScript or callFunction, usually queued onto the renderer's thread
 * with runOnGLThread. Payment and account backends are created reflectively from manifest metadata
 * in onCreate, and the bridge methods that use them first check them for null and post any UI work
 * to the main-thread handler. A background download thread reports byte counts through handler
 * messages, and the handler turns those into updates of one shared progress view. All of these
 * paths share static fields such as instance, so onCreate must have run before any static bridge
 * method is called.
 */
package com.quadetia.engine.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClientCloud;
import com.tencent.cloudsdk.tsocket.GlobalContext;
import com.quadetia.engine.account.AccountBase;
import com.quadetia.engine.pay.ChargeBase;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Static members act as the entry points the native engine calls. Instance members handle the
 * Activity lifecycle and own the views and the handler.
 */
public class Director extends Activity 
{
  public static final boolean DEBUG = true;
  
  /**
   * Payment type codes; _payType below starts at 2, the same value as PAY_TYPE_KPAY.
   */
  public static final int PAY_TYPE_NONE = 0;
  public static final int PAY_TYPE_AIPAY = 1;
  public static final int PAY_TYPE_KPAY = 2;
  
  /**
   * Created in onCreate. Its renderer's m_initialized flag guards pause and resume, its
   * m_runnableQueue receives runOnGLThread work, and its m_exitRequested flag is set by the exit
   * dialog.
   */
  public XSurfaceView m_GLView = null; 
  public RelativeLayout    m_rootViewGroup;
  
  /**
   * Built in onCreate on the main thread. Runnables posted from static methods therefore run UI
   * code there, and handleMessage drives the download view.
   */
  private Handler handler = null;
  public Handler getHandler() { return handler; } 
  
  /**
   * Registered for connectivity changes in onCreate and unregistered in onDestroy.
   */
  private NetworkStatus mNetworkStateReceiver = null;
  /**
   * Stays null when the manifest has no PATH_CHARGE entry or its class cannot be created; every
   * use checks for that.
   */
  public static ChargeBase _charge;
  public static AccountBase mAccount;
  public static AlarmManager _am;

   public static final String TAG = Director.class.getSimpleName();
   
  private static final String APP_ID = "YOUR_APP_ID";
  public static final String SCOPE = 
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
  
  public static final String ICON_URL = "http://os.i.gtimg.cn/open/app_icon/00/00/00/00/" +
      APP_ID + "_100.png";
  public static final String TEST_URL = "http://test.game.example/";  
  public static final String RELEASE_URL = "http://www.game.example/"; 
  /**
   * The base URL used by the game, selected from the two addresses above.
   */
  public static final String URL = RELEASE_URL;
  
  public static int _payType = 2;  
  public static final String PUSH_SERVICE = "com.quadetia.engine.android.pushservice";
  public static PushService mPushService = null;
  /**
   * Assigned first thing in onCreate. Static methods dereference it, so calling them before
   * onCreate throws a NullPointerException.
   */
  public static Director instance;  
  
  static {
    // Runs when the class is initialized, so the native methods below are bound before any of them
    // can be called.
    System.loadLibrary("xinqi");  
  }
  
  private static AndroidSharedPreferences sharedPreferences = null;
  
  /**
   * Script callback handles. -1 means none is registered, and callers test for a value greater
   * than 0, so 0 also counts as unset.
   */
  public static int mNetworkListener = -1;  
  public static int mFocusChangeListener = -1;
  public static int mCurrentDownloadCountListener = -1;
  public static int mTotalDownloadCountListener = -1;
  public static int mDownloadStartListener = -1;
  public static int mDownloadFinishListener = -1;
  public static int mDownloadApkListener = -1;
  public static int mDownloadApkEnterGame = -1;
  public static int mEditorText = -1;
  /**
   * Written by the download thread while holding the instance lock, and read under the same lock
   * by the progress message handler.
   */
  public static int mCurrentDownloadCount = 0;
  public static int mTotalDownloadCount = 0;
  public static int mUpdateWorldMap = 0;
  
  /**
   * Message codes handled by handler. SHOW_DLG_EXIT, INIT_VALUE and the cancelled notification id
   * reuse the progress code's number, but each is used in a separate namespace (messages, dialogs,
   * preferences, notifications), so they do not collide.
   */
  public static final int MESSAGE_ID_UPDATE_DOWNLOAD_START = 10000;
  public static final int MESSAGE_ID_UPDATE_PROGRESSBAR = 10086;
  public static final int MESSAGE_ID_UPDATE_DOWNLOAD_END = 12580;
  public static final String UPDATE_MAP_NAME = "update_map_name";
  /**
   * Pipe-separated list stored under UPDATE_MAP_NAME on each launch.
   */
  public static final String UPDATE_MAP_VALUE = "script|layout|texture|apk";
  public static final String DEFAULT_UPDATE_BASE = "1_2_4";
  public static final String DEFAULT_VER = "1.2.4";
  public static final String RES_UPDATE_TITLE = "res_update_title";
  public static final String RES_IS_APK = "isApk";
  public static final String RES_UPDATE_FINISH = "res_update_finish";
  public static final String RES_UPDATE_APK_TITLE = "res_update_apk_title";
  public static final String RES_UPDATE_APK_MESSAGE = "res_update_apk_message";
  public static final int SHOW_DLG_EXIT = 10086;
  public static final int INIT_VALUE = 10086;
  
  /**
   * Non-null while a download runs; DownloadFileStart uses it to refuse a second download, and
   * DownloadFile clears it in its finally block.
   */
  public static Thread mThreadDownload = null;
  /**
   * Read under the instance lock after each chunk; when it is true, the download loop stops and
   * the activity finishes.
   */
  public static boolean mIsDownloadCancel = false;  
  public static boolean mIsApk = false;
  public static DownloadProgressView mViewDownload = null;
  public static IExitCallback mExitCallback = null;
  public static ArrayList<Integer> mListenerList = null;
  /**
   * Names of folders under the game directory that removeOldUpdateBase deletes unless a name
   * matches the stored DEFAULT_UPDATE_BASE.
   */
  public static final String[] OLD_UPDATE_BASE = new String[]{"1_0_0", "1_1_0", "1_1_5", "1_1_6", "1_1_7", "1_1_8",
  "1_2_0", "1_2_1", "1_2_2", "1_2_3", };
  
  /** Called when the activity is first created. */
  @Override    
  public void onCreate(final Bundle savedInstanceState) 
  {   
    // Set before anything else, because the handler, the backends' init calls and every static
    // helper reach the activity through it.
    instance = this;
    handler =  new Handler() {
      
      public void handleMessage(Message msg) {
        switch(msg.what) {
        case MESSAGE_ID_UPDATE_DOWNLOAD_START: {
          // RES_IS_APK is stored as an int, and only the value 1 marks an APK download.
          mIsApk = AndroidSharedPreferences.getInt(RES_IS_APK) == 1? true: false;
          
          
          if ( mViewDownload != null ) {
            mViewDownload.setDialogTitle(AndroidSharedPreferences.getString(RES_UPDATE_TITLE));
          }
          
          break;
        }        
        case MESSAGE_ID_UPDATE_PROGRESSBAR: {
          
          if ( mViewDownload != null ) {
            // Locks the same object the download thread locks, so the byte count is not read
            // halfway through an update.
            synchronized ( Director.instance ) {
            //your code that updates the UI
              System.out.println((int)((float) mCurrentDownloadCount / mTotalDownloadCount * 100));
              // Converting to float before dividing keeps the fraction. For example, 5120 of 20480
              // bytes gives 0.25, scaled to 25; plain int division would give 0.
              mViewDownload.setProgressBar((int)((float) mCurrentDownloadCount / mTotalDownloadCount * 100));  
            }            
          }
          
          break;
        }        
        case MESSAGE_ID_UPDATE_DOWNLOAD_END: {
          
          
          if ( mViewDownload != null ) {
            // Switches the title to the finish text; the view stays on screen until
            // removeDownloadView or __downloadCompleted takes it away.
            mViewDownload.setDialogTitle(AndroidSharedPreferences.getString(RES_UPDATE_FINISH));
          }
          
          break;
        }       
        default: {
          super.handleMessage(msg);
        }
        }
      }
    };
    
    // Created empty on each onCreate; isListenerExist looks up handles in it.
    mListenerList = new ArrayList<Integer>();
    
    AndroidNativeAdapter.pathForFile("/");
    
    // Window features must be requested before setContentView, which is called further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);    
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);     
    
    Intent it = getIntent();
    // An assets_path extra makes assets load from that file-system path; otherwise they come from
    // the APK's AssetManager with an empty prefix.
    if ( it != null && it.getExtras() != null && it.getExtras().getString("assets_path") != null ) {
      String assetsPath = it.getExtras().getString("assets_path");
      IAssetManager assetmanager = new FileAssetManager(assetsPath);
      ACPManager.getInstance().setAssets(assetmanager);
    } else {
      IAssetManager assetmanager = new DefaultAssetManager(this.getAssets(), "");
      ACPManager.getInstance().setAssets(assetmanager);
    }
    WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
    System.out.println("width = " + windowManager.getDefaultDisplay().getWidth());
    System.out.println("height = " + windowManager.getDefaultDisplay().getHeight()); 
    AudioPlayer.create(this);
    AndroidSharedPreferences.create(this);
    m_rootViewGroup = new RelativeLayout(this);
    ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    
    m_rootViewGroup.setLayoutParams(viewparams);
    /*
     * 初始化计费库
     */     
    try {
      // get AndroidManifest.xml
      ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
      
      if ( ai.metaData.getString("PATH_CHARGE") != null ) {
        _charge = (ChargeBase)Class.forName(ai.metaData.getString("PATH_CHARGE")).newInstance();
      }
      
      // The backend receives the main-thread handler so it can post its own UI work.
      if ( _charge != null ) {
        _charge.init(this ,handler);
      }  //充值
      
      String accountpath = ai.metaData.getString("PATH_ACCOUNT");
      if ( accountpath != null) {
        mAccount = (AccountBase)Class.forName(accountpath).newInstance();
        mAccount.init(this ,handler);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    
    m_GLView = new XSurfaceView(this);
    m_rootViewGroup.addView(m_GLView);
    setContentView(m_rootViewGroup);
    
    super.onCreate(savedInstanceState);
    
    GlobalContext.setContext(this);
    
    // One-time cleanup tied to the initValue preference. Only plain files in the game folder whose
    // names contain UserUniverse are deleted; subfolders are left alone.
    if ( AndroidSharedPreferences.getInt("initValue") != INIT_VALUE ) {
      File baseFile = Environment.getExternalStorageDirectory();
      File gamePath = new File(baseFile, ".LuckyCandy");
      
      if ( gamePath.exists() ) {
        
        String[] fList = gamePath.list();
        for(String fName : fList) {
          
          if ( fName.contains("UserUniverse") ) {
            File data = new File(gamePath, fName);
            if (data.exists() && data.isFile()) {
              data.delete();
            }
          }
        }
      }
      
      // Writing the marker keeps the cleanup from running again while these preferences survive.
      AndroidSharedPreferences.putInt("initValue", INIT_VALUE);
    }
    
    mNetworkStateReceiver = new NetworkStatus();
    
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(this.mNetworkStateReceiver, intentFilter);
    
    final String modelValue = AndroidNativeAdapter.getModel();
    System.out.println("device os version = " + modelValue);
    
    // Rewritten on every launch. removeOldUpdateBase reads DEFAULT_UPDATE_BASE, so this write must
    // happen before that call.
    AndroidSharedPreferences.putString("apkVer", DEFAULT_VER);    
    AndroidSharedPreferences.putString("DEFAULT_UPDATE_BASE", DEFAULT_UPDATE_BASE);    
    
    AndroidSharedPreferences.putString(UPDATE_MAP_NAME, UPDATE_MAP_VALUE);  
    this.removeOldUpdateBase(); 
    
    _am = (AlarmManager)this.getSystemService(Activity.ALARM_SERVICE);  
    
    mViewDownload = null;    
    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // Clears any notification posted with this id.
    mgr.cancel(10086);
    
  }
  
  /**
   * Starts the push service through its action name, limited to this package, and only when no
   * running service has PushService's class name.
   */
  public void startPushService() {
     
    boolean isStarted = isServiceRunning(this, PushService.class.getName());
    
    if ( !isStarted ) {   
      Intent i = new Intent(); 
      i.setAction(PUSH_SERVICE);
      i.setPackage(getPackageName());
      startService(i);    
    } 
  }
  
  /**
   * Inspects at most the first 30 running services the system reports. It returns false on an
   * empty list and otherwise compares class names exactly.
   */
  public static boolean isServiceRunning(Context mContext,String className){
    boolean isRunning = false;
    ActivityManager activityManager = (ActivityManager)
    mContext.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList
    = activityManager.getRunningServices(30);
    if (!(serviceList.size()>0)) {
      return false;
    }
    for (int i=0; i<serviceList.size(); i++) {
      if (serviceList.get(i).service.getClassName().equals(className) == true) {
        isRunning = true;
        break;
      }
    }
    return isRunning;
    }
  
  public static void doCmccBtn(int btnId) {
    if ( _charge != null ) {
      _charge.doCmccBtn(btnId);
    }
  }
  public XSurfaceView getSurfaceView()
  {
    return m_GLView;
  }
  
  public void gameStart() {
  }
  
  /**
   * Implemented in the native library loaded in the static block; instance methods act on the
   * engine bound to this activity.
   */
  public native boolean init(AssetManager assets);
  public native void execute(String script);
  public native void cleanup();
  public native boolean inputEvent(int action, float x, float y);
  public native void inputTextToFocus(String inputText, boolean isDelete);
  public native boolean keyEvent(int action, int keyCode, int unicode, KeyEvent event);
  public native void injectKeyPressed(int keyCode, int unicode);
  public native void injectKeyReleased(int keyCode);
  public native boolean render(int width, int height, boolean flag);
  public native void pause();
  public native void resume();
  public native void nativeDeinit();
  public native String getVariable(String name);
  public native void callFunction(String funcName , String args);
  /**
   * Invokes the script callback identified by a handle previously registered through one of the
   * static setters.
   */
  public native static void	callScript(int handler, int value);
  public native static void	callScriptForEditBox(int handler, int value, String text);
  public native static void callHttpCallback(int handler, boolean isOK, boolean isTimeOut, String result, String extraValue);
  
  @Override
  protected void onPause() {
    super.onPause();
    
    // The engine is paused only once the renderer has finished initializing; an earlier onPause
    // skips the native pause and the surface pause.
    if ( m_GLView != null &&
        m_GLView.mRenderer.m_initialized == true ) {
      this.pause();
      m_GLView.onPause();
    }
  }

  /**
   * Records focus in the hasFocus preference as the text true or false and notifies the focus
   * listener when focus returns.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    if(m_GLView == null)
    {
      return;
    }
    if (hasFocus)
    {
      // After a pause, the surface resumes on the UI thread. The native resume and the listener
      // call are queued to the GL thread, and only if the renderer is initialized.
      if (m_GLView.isPause())
      {
        m_GLView.onResume();
        if (m_GLView.mRenderer.m_initialized == true )
        {
          System.out.println("###############################################");
          runOnGLThread(new Runnable()
            {
              @Override
              public void run()
              {
                Director.this.resume();
                
                AndroidSharedPreferences.putString("hasFocus", String.valueOf(true));
                if ( Director.mFocusChangeListener > 0 ) {
                  callScript(mFocusChangeListener, 0);
                }
              }
            });
          System.out.println("-----------------------------------------------");
        }
      }
      else
      {
        // When the surface was not paused, focus is recorded and the listener is called directly
        // on the UI thread.
        AndroidSharedPreferences.putString("hasFocus", String.valueOf(true));
        if ( Director.mFocusChangeListener > 0 ) {
          callScript(mFocusChangeListener, 0);
        }
      }
    }
    else {
      AndroidSharedPreferences.putString("hasFocus", String.valueOf(false));
    }
    super.onWindowFocusChanged(hasFocus);
  } 

  @Override    
  public void onDestroy() 
  {
    // Schedules the reminder alarm and releases the payment backend. It then kills the process, so
    // no static state carries over into a later launch.
    super.onDestroy();
    
    /*
     * 管理闹钟
     */    
    setAlarm();
    
    if ( _charge != null ) {
      _charge.release();
    }
    unregisterReceiver(this.mNetworkStateReceiver);
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  /**
   * Only one set of result handles is kept; a later buy replaces them before earlier payment
   * listeners fire.
   */
  static int _sucFunc = 0;
  private static int _itemID = 0;
  static int _failFunc = 0, _cancelFunc = 0;
  
  /**
   * Sets the userName in the backend's user data, then starts payment on the main thread. Success,
   * failure and cancel each call their handle on the GL thread with the backend's value.
   */
  public static void buy(String itemID, int sucFunc, int failFunc, int cancelFunc) {
    _sucFunc = sucFunc;
    _failFunc = failFunc;
    _cancelFunc = cancelFunc;
    
    System.out.println("buy");
    if ( _charge != null ) {
      Bundle data = _charge.getUserData();
      if ( data == null ) {
        data = new Bundle();
      }
      String userid = AndroidSharedPreferences.getString("ROLEID_LOGINED");
      // Falls back to ROLENAME_LOGINED when ROLEID_LOGINED is null or empty.
      if ( userid != null && !userid.equals("") ) {
        data.putString("userName", userid);
      } else {
        data.putString("userName", AndroidSharedPreferences.getString("ROLENAME_LOGINED"));
      }
      
      _charge.setUserData(data);
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.payment(itemID, new ChargeBase.ChargeListener() {
              
            @Override
            public void onSuccess(final int value) {
              instance.runOnGLThread(new Runnable() {
                  @Override
                  public void run() {                    
                    System.out.println("success!!!!");
                    callScript(_sucFunc, value);
                    System.out.println("success!!!!");
                  }
              });
            }
      
            @Override
            public void onFailed(final int value) {
              instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                  System.out.println("failed!!!!");
                  callScript(_failFunc, value);
                  System.out.println("failed!!!!");
                  }
              });
            }
      
            @Override
            public void onCancel(final int value) {
              instance.runOnGLThread(new Runnable() {
                  @Override
                  public void run() {
                    System.out.println("cancel!!!!");
                    callScript(_cancelFunc, value);
                    System.out.println("cancel!!!!");
                  }
              });
            }
          });
        };
        
      });      
    }
  }
  
  public static void ReleaseSoundEffect(int scriptHandler) {
    
  }
  
  public static void __setFocusChangeListener(int listener) {
    mFocusChangeListener = listener;
  }
  
  /**
   * Stores the current connectivity as the text true or false under networkstatus, then calls the
   * listener at once with 0 so the script can read the value.
   */
  public static void __setNetworkListener(int listener) {
      mNetworkListener = listener;
      
      if (isNetworkConnected()) {
        AndroidSharedPreferences.putString("networkstatus", 
            String.valueOf(true));
      } else {
        AndroidSharedPreferences.putString("networkstatus", 
            String.valueOf(false));  
      }
      callScript(listener, 0);
  }
  
  /**
   * Toasts must be shown on the main thread, so the call is posted through the handler.
   */
  public static void __showToast(final String comment) {
    instance.handler.post(new Runnable() {
      
      @Override
      public void run() {
        Toast.makeText(instance, comment, Toast.LENGTH_SHORT).show();
      }
    });
  }
  
  public static void __candyLogin(int listener) {
    
    String openid = AndroidSharedPreferences.getString("openid");
    String accesstoken = AndroidSharedPreferences.getString("access_token");
    // The shared client is created only when both openid and access_token are non-blank, and only
    // once.
    if ( openid != null && !openid.trim().equalsIgnoreCase("") &&
        accesstoken != null && !accesstoken.trim().equalsIgnoreCase("")) {
      
      if ( client == null ) {        
        client = new AsyncHttpClientCloud();
      }
    }
  }
  
  /**
   * Returns false when the activity does not exist yet or there is no active network.
   */
  public static boolean isNetworkConnected()
  {
    if (instance != null)
    {
      ConnectivityManager connectivityManager = (ConnectivityManager)instance.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null)
        return networkInfo.isAvailable();
    }
    return false;
  }
  
  /*
   * 中国移动增值计费
   */   
  
  public static void buyCMCC(String itemID, int userId) {
    // Stores userId as the int userID in the backend's user data. The listener callbacks below
    // only print and call no script.
    System.out.println("buyCMCC userId=" + userId);
    if ( _charge != null ) {
      Bundle data = _charge.getUserData();
      if ( data == null ) {
        data = new Bundle();
      }
           
      data.putInt("userID", userId);
      _charge.setUserData(data);
      
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.payment(itemID, new ChargeBase.ChargeListener() {
              
            @Override
            public void onSuccess(int value) {
              instance.runOnGLThread(new Runnable() {
        
                @Override
                public void run() {
                  System.out.println("success!!!!");
                  System.out.println("success!!!!");
                }
                  
              });
            }
      
            @Override
            public void onFailed(int value) {
              instance.runOnGLThread(new Runnable() {
        
                @Override
                public void run() {
                  System.out.println("failed!!!!");
                  System.out.println("failed!!!!");
                }
                  
              });
            }
      
            @Override
            public void onCancel(int value) {
              instance.runOnGLThread(new Runnable() {
        
                @Override
                public void run() {
                  System.out.println("cancel!!!!");
                  System.out.println("cancel!!!!");
                }
                  
              });
            }
          });
        };
        
      });      
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Hides the activity indicator on return to the foreground and passes the resume on to the
    // payment backend.
    AndroidNativeAdapter.setActivityIndicator(false);
    if ( _charge != null ) {
      _charge.onResume();
    }
  }
  
  public void onLowMemory() {
    Log.w(TAG, "Activity run in Low Memory!!!!!!!!!!");
  }
  
  public void onConfigurationChanged(Configuration newConfig) {
    Log.i(TAG, "onConfigurationChanged called");
    super.onConfigurationChanged(newConfig);
  }

  /**
   * The renderer shares the queue, so each add takes the queue's lock. m_GLView must already
   * exist, which means onCreate has run.
   */
  public void runOnGLThread(Runnable runnable)
  {
    synchronized (this.m_GLView.mRenderer.m_runnableQueue)
    {
      this.m_GLView.mRenderer.m_runnableQueue.add(runnable);
    }
  }
  
  @Override  
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {  

    // Gives both backends the result, since either may have launched the returning activity.
    if ( _charge != null ) {
      _charge.onActivityResult(requestCode, resultCode, data);
    }
    
    if (mAccount != null) {
      mAccount.onActivityResult(requestCode, resultCode, data);
    }
    
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Login runs on the main thread. Success and failure both reach the script function
   * __thirdpartloginresult2 with the fields joined by pipes; for example, flag 1, uin 123, nick A
   * and payType 2 become "1|123|A|2". Cancel does nothing.
   */
  public static void thridpartlogin() {
    System.out.println("third part login");
    if ( _charge != null ) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.login(new ChargeBase.ChargeLoginListener() {
              
            @Override
            public void onSuccess(final int flag, final String uin, final String nick, final int payType) {
              instance.runOnGLThread(new Runnable() {
                    
                @Override
                public void run() {
                  
                  instance.callFunction("__thirdpartloginresult2", flag + "|" + uin + "|" + nick + "|" + payType);
                  return;
                }
                  
              });
            }
                
            @Override
            public void onFailed(final int flag, final String uin, final String nick, final int payType) {
              instance.runOnGLThread(new Runnable() {
                    
                @Override
                public void run() {
                  
                  instance.callFunction("__thirdpartloginresult2", flag + "|" + uin + "|" + nick + "|" + payType);
                  return;
                }
                  
              });
            }
                
            @Override
            public void onCancel() {
              
            }
          });
          
        }
        
      });      
    }
  }
  
  /**
   * Logout results are ignored; every listener callback is empty.
   */
  public static void thridpartlogout() {
    if ( _charge != null ) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.logout(new ChargeBase.ChargeLoginListener() {
            @Override
            public void onFailed(final int flag, final String uin, final String nick, final int payType) {
              
            }
          
            @Override
            public void onSuccess(int flag, String uin, String nick, int payType) {
              
            }
          
            @Override
            public void onCancel() {
              
            }
          });
        }
        
      });
    }
  }
  
  /**
   * This method and the three forwarding methods after it post a single backend call to the main
   * thread when a backend exists.
   */
  public static void thirdPartCommunity() {
    if (_charge != null) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.thirdPartCommunity();
        }
        
      });
    }
  }
  
  public static void enter91platform() {
    if (_charge != null) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.thirdPartFunction();
        }
        
      });
    }
  }
  
  public static void update91check() {
    if (_charge != null) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.thirdPartUpdate();
        }
        
      });
    }
  }
  
  public static void thridpartshare(final String strMsg) {
    if ( _charge != null ) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          _charge.thirdPartShare(strMsg);
        }
        
      });      
    }
  }
  
  @Override
  protected void onRestart() {
    super.onRestart();
    // Passes the restart on to the payment backend after the framework handles it.
    if ( _charge != null ) {
      _charge.onRestart();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Passes the stop on to the payment backend after the framework handles it.
    if ( _charge != null ) {
      _charge.onStop();
    }
  }
  
  /* mobage登录相关 */
  public static void mobageoauthtemptoken(String tempToken) {
    // Unlike the login methods, this call goes to the backend directly on the caller's thread.
    if ( _charge != null ) {
      _charge.MobageOauthAccessToken(tempToken);
    }
  }
  
  public static void mobagecommittranscationid() {
    // Also called directly on the caller's thread, without posting to the handler.
    if ( _charge != null ) {
      _charge.MobageCommitTranscation();
    }
  }
  
  /**
   * Allows one download at a time. While one is running, funCancel is called at once with 0;
   * otherwise DownloadFile runs on a new thread.
   */
  public static void DownloadFileStart(final String url, final String fileName, final int funSuccess, final int funFailed, final int funCancel ,
      final boolean isShowView) {
    if ( mThreadDownload != null ) {
      callScript(funCancel, 0);
    } else {
      mThreadDownload = new Thread(new Runnable() {
        
        @Override
        public void run() {
          DownloadFile(url, fileName, funSuccess, funFailed, funCancel , isShowView);
        }
      });
      mThreadDownload.start();
    }
  }
  
  /**
   * Blocks while the file streams to fileName, reporting progress through handler messages and
   * script listeners. The outcome goes to exactly one handle, or the activity finishes on cancel.
   */
  public static void DownloadFile(final String strUrl, final String fileName, final int funSuccess, final int funFailed, final int funCancel ,
      final boolean isShowView) {
    try {      
      HttpClient client = new DefaultHttpClient();
      HttpGet post = new HttpGet(strUrl);
      HttpResponse response = client.execute(post);
      HttpEntity entity = response.getEntity();
      
      // getContentLength returns -1 when the server sends no length, and the value is cast to int.
      int fileCount = (int) entity.getContentLength();
      
      /*
       * 启动进度条
       */      
      mTotalDownloadCount = fileCount;
      // The start message goes out before the total-size listener call, so the view title is set
      // first.
      sendMsg(MESSAGE_ID_UPDATE_DOWNLOAD_START);
      if ( mTotalDownloadCountListener > 0 ) {
        callScript(mTotalDownloadCountListener, mTotalDownloadCount);
      }
      
      mCurrentDownloadCount = 0;
      if (entity != null) {
          
           InputStream stream = entity.getContent();
          
          // The response is read in 10 KB chunks.
          byte[] buf = new byte[1024*10];
          BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(fileName));
          
          boolean isCancel = false;
          
          int numBytesRead, tatalBytes = 0;
          do {
              numBytesRead = stream.read(buf);
              
              if(numBytesRead > 0) {
                  fos.write(buf, 0, numBytesRead);
                  tatalBytes += numBytesRead;
                  
                  // The cancel flag and the byte count are exchanged under the lock the handler
                  // uses, keeping both consistent.
                  synchronized ( instance ) {
                    isCancel = mIsDownloadCancel;
                    mCurrentDownloadCount = tatalBytes;
                  }
                  
                  // Sends one progress message per chunk read.
                  sendMsg(MESSAGE_ID_UPDATE_PROGRESSBAR);                  
              }
              
              // Stops at end of stream, where read returns -1, or on cancel; the chunk read just
              // before a cancel has already been written.
              if ( numBytesRead <= 0 || isCancel ) {
            	  break;
              } 
          }
          while (true);
          
          fos.flush();
          fos.close();
          stream.close();
          
          // The end message is sent on cancel as well as on completion.
          sendMsg(MESSAGE_ID_UPDATE_DOWNLOAD_END);
          
          // Success is reported only for a finished download with a registered handle. A cancelled
          // download finishes the activity and calls no script.
          if ( funSuccess > 0 && !isCancel ) {
            callScript(funSuccess, 0);
          } else if ( isCancel ) {
        	//结束view
        	instance.finish();
          }
          
          client.getConnectionManager().shutdown(); 
      } else {
        if ( funFailed > 0 ) {
          callScript(funFailed, 0);
        }
      }
    } catch (Exception e) {
      // Any network or file error reports through funFailed when that handle is registered.
      e.printStackTrace();
      
      if ( funFailed > 0 ) {
        callScript(funFailed, 0);
      }
    } finally {
      // Clearing the thread reference lets the next DownloadFileStart begin a new download.
      mThreadDownload = null;
    }
  }
  
  /**
   * Uses the activity's handler, so the message is handled on the main thread whichever thread
   * sends it.
   */
  private static void sendMsg(int flag) {
      Message msg = new Message();
      msg.what = flag;
      instance.getHandler().sendMessage(msg);
  }
  
  public static void __setCurrentDownloadSizeListener(final int listener) {
    mCurrentDownloadCountListener = listener;
  }
  
  public static void __setTotalDownloadSizeListener(final int listener) {
    mTotalDownloadCountListener = listener;
  }
  
  public static void __setDownloadStartListener(final int listener) {
    mDownloadStartListener = listener;
  }
  
  public static void __setDownloadFiniashListener(final int listener) {
    mDownloadFinishListener = listener;
  }
  
  /**
   * Each old folder name that differs, ignoring case, from the stored DEFAULT_UPDATE_BASE is
   * emptied and deleted. With the value 1_2_4 written in onCreate, none of the ten names match, so
   * all ten folders are removed if present.
   */
  private void removeOldUpdateBase() {
    
    File baseFile = Environment.getExternalStorageDirectory();
    File gamePath = new File(baseFile, ".LuckyCandy");
    
    if ( gamePath.exists() ) {
      for(String baseValue : OLD_UPDATE_BASE) {        
        if ( AndroidSharedPreferences.getString("DEFAULT_UPDATE_BASE").equalsIgnoreCase(baseValue) ) {          
        } else {          
          File oldUpdate = new File(gamePath, baseValue);
          deleteDir(oldUpdate);
          // deleteDir only empties the folder, and File.delete cannot remove a non-empty
          // directory, so the folder itself is deleted here.
          oldUpdate.delete();
        }
      }
    }
  }
  
  /**
   * Deletes files and, recursively, subfolders; the directory passed in is kept.
   */
  private void deleteDir(File file) {
    if ( file != null && file.isDirectory() ) {
      String[] subfiles = file.list();
      for(String subfile: subfiles) {
        File data = new File(file, subfile);
        
        if (data.exists() && data.isFile()) {
          data.delete();
        } else if ( data.exists() && data.isDirectory() ) {
          deleteDir(data);
          data.delete();
        }
      }
    }
  }
  
  /**
   * Removes the view on the caller's thread, unlike removeDownloadView, which posts the removal.
   */
  public static void __downloadCompleted() {
    if ( mViewDownload != null ) {
      instance.m_rootViewGroup.removeView(mViewDownload);
      mViewDownload = null;
    }
  }
  
  /**
   * Builds the exit confirmation. With a payment backend, the renderer's exit flag is set only
   * when the backend calls onExit; mExitCallback runs right away either way.
   */
  protected Dialog onCreateDialog(int id) {
     switch (id) {
     case SHOW_DLG_EXIT : {
    AlertDialog.Builder ad=new AlertDialog.Builder(Director.instance);   
        ad.setMessage("确定要退出游戏吗？");   
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) { 
        
        if ( _charge != null ) {
          _charge.exitGame(new ChargeBase.ChargeExitListener() {
            
            @Override
            public void onExit() {
              m_GLView.mRenderer.m_exitRequested = true;
            }
          });
        } else {
        
          m_GLView.mRenderer.m_exitRequested = true;
        }
        
        if ( mExitCallback != null ) {
          mExitCallback.exit();
        }
        
        dialog.dismiss(); 
      }});   
        
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // 点击"取消"按钮之后关闭对话框
            dialog.dismiss();
          }
        });
        
        // show builds and displays the dialog and returns that same instance.
        return ad.show();
     }
     default :
     return super.onCreateDialog(id);
     }
  }
  
  /**
   * Dismisses and detaches the view on the main thread and clears the shared reference there.
   */
  public static void removeDownloadView(int value) {
    if ( mViewDownload != null ) {
      instance.handler.post(new Runnable() {

        @Override
        public void run() {
          mViewDownload.removeDialog();
          instance.m_rootViewGroup.removeView(mViewDownload);
          mViewDownload = null;
        }
      });
    }
  }
  
  public static void downloadCompleted(int value) {
    if ( mViewDownload != null ) {
      mViewDownload.completed();
    }
  }
  
  public static void showDownloadView(int value, int enterGame) {
    
    // The view is created in a posted runnable, so mViewDownload stays null until the main thread
    // runs it. Handles are stored only when greater than 0, so passing 0 keeps the earlier ones.
    if ( mViewDownload == null ) {
      
      instance.handler.post(new Runnable() {
        @Override
        public void run() {          
          mViewDownload = new DownloadProgressView(instance, AndroidSharedPreferences.getInt(RES_IS_APK) == 1? true: false);
          instance.m_rootViewGroup.addView(mViewDownload);          
        }
      });
      
      if ( value > 0 ) {     
        mDownloadApkListener = value;
      }
      
      if ( enterGame > 0 ) {  
        mDownloadApkEnterGame = enterGame;
      }
    }
    
  }
  
  public static void addUserDataForInteger(String key, int value) {
    if ( mAccount != null ) {
      mAccount.addUserDataForInteger(key, value);
    }
  }
  
  public static void addUserDataForString(String key, String value) {
    if ( mAccount != null ) {
      mAccount.addUserDataForString(key, value);
    }
  }
  
  /**
   * Hands the account backend its own stored mLoginCallback.
   */
  public static void accountlogin(int callback) {
    if ( mAccount != null ) {
      mAccount.login(mAccount.mLoginCallback);
    }
  }
  
  /**
   * Hands the account backend its own stored mLogoutCallback.
   */
  public static void accountlogout(int callback) {
    if ( mAccount != null ) {
      mAccount.logout(mAccount.mLogoutCallback);
    }
  }
  
  public static void thirdFunction(int callback) {
    if ( mAccount != null ) {
      mAccount.thirdFunction(callback);
    }
  }
  
  public static void setEditorText(int value) {
    mEditorText = value;
  }
  
  public static void setUpdateWorldMap(int value) {
    mUpdateWorldMap = value;
  }
  
  /**
   * Schedules or cancels the reminder alarm from alarmData in the form max|current|lastTime, with
   * lastTime in seconds. Nothing happens when closeAlarm is 1 or the data is empty.
   */
  public static void setAlarm() {
    /*
     * 管理闹钟
     */    
    boolean closeAlarm = AndroidSharedPreferences.getInt("closeAlarm") == 1? true: false;
    System.out.println("closeAlarm " + closeAlarm);
    
    if ( !closeAlarm ) {
      String alarmData = AndroidSharedPreferences.getString("alarmData");
      System.out.println("Start alarm string = " + alarmData);
      
      Intent intent = new Intent(instance, AlarmReceiver.class);
      // The same intent and request code 0 are used every time, so set and cancel act on one
      // alarm.
      PendingIntent pi = PendingIntent.getBroadcast(instance, 0, intent, 0);      
      
      if ( alarmData == null || alarmData.equalsIgnoreCase("")  ) {
        
      } else {
        try {
          String[] alarm = alarmData.split("\\|");
          int maxLive = Integer.parseInt(alarm[0]);
          int currLive = Integer.parseInt(alarm[1]);
          int lastLiveFormTime = Integer.parseInt(alarm[2]);
          
          if ( maxLive > currLive && lastLiveFormTime > 0 ) {
            
            long time = 30*60*1000;
            
            long startTime = System.currentTimeMillis();
            // Time left until the next point: with max 5, current 3, and lastTime 10 minutes ago,
            // preTime is 30 - 10 = 20 minutes. current becomes 4, so time is 20 + (5 - 4) × 30 =
            // 50 minutes from now.
            long preTime = time - (startTime - ((long)lastLiveFormTime)*1000);
            
            currLive++;
            // If more than 30 minutes have passed since lastTime, the wait for the next point is
            // clamped to zero.
            if ( preTime < 0)
              preTime = 0;
            
            time = preTime + (maxLive - currLive)*30*60*1000;
            
            _am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+time, pi); 
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis()+time);
            
            System.out.println("Alarm at :" + calendar.get(Calendar.HOUR_OF_DAY) + " hours "
                + calendar.get(Calendar.MINUTE) + " minutes "
                            + calendar.get(Calendar.SECOND) + " seconds");
            
            final String tipAlert = "时间大约在 "+calendar.get(Calendar.HOUR_OF_DAY)+" 点 "+
                calendar.get(Calendar.MINUTE)+" 分 "+calendar.get(Calendar.SECOND)+" 秒" ;
            
            AlertDialog.Builder TipDialog = new AlertDialog.Builder(instance);
            TipDialog.setMessage(tipAlert);
            TipDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int which) { 
                dialog.dismiss(); 
              }});   
            AlertDialog levelDialog = TipDialog.create();
            levelDialog.show();
            
          } else {
            // When points are already at maximum or lastTime is not positive, any pending alarm is
            // cancelled.
            _am.cancel(pi);
          }
        } catch ( Exception e ) {
          e.printStackTrace();
        }
      }      
    }    
  }
  
  public static void showPopWebPage(String message) {
    if ( message != null ) {
      // Opens the given text as a URI in whatever app handles ACTION_VIEW for it.
      Uri uri = Uri.parse(message);
      Intent it = new Intent(Intent.ACTION_VIEW,uri);
      instance.startActivity(it);
    }
  }
  
  public static boolean isListenerExist(int listener) {
    // The int is boxed to Integer, and contains compares by value.
    return mListenerList.contains(listener);
  }
  
  /**
   * Created lazily by __candyLogin and shared by all callers.
   */
  public static AsyncHttpClientCloud client = null;
}

/**
 * 全局 handler ，参考用法 <code> 
 *   Director.instance.getHandler().post(runnable);
 * </code>
 */
