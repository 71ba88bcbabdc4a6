/*
 * A View subclass that manages download dialogs over the Director activity. Construction stores
 * itself in the static gInstance. It then shows either a confirm-or-cancel prompt for an APK
 * update or a progress dialog without a cancel button. The static helpers all act on gInstance, so
 * a view must be constructed first. setProgressBar and completed post their work to the Director's
 * handler.
 */
package com.quadetia.engine.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.quadetia.games.candycrush.R;

import java.io.File;

public class DownloadProgressView extends View {
	public static DownloadProgressView gInstance = null;
    // 进度值
    private ProgressBar mProgressBar = null;
    private AlertDialog mDlgDownload = null;
    private boolean    mIsApk = false;
    private Director mContext = null;
    
    public DownloadProgressView(Context context, boolean isApk) {
        super(context);
        // The context must be a Director, or this cast throws ClassCastException.
        mContext = (Director) context;           
        if ( mDlgDownload != null ) {
        	mDlgDownload.dismiss();
        	mDlgDownload = null;
        }
        if ( mProgressBar != null ){
        	mProgressBar = null;
        }
        gInstance = this;  
        mIsApk = isApk;
     
        if (!mIsApk) {
        	showDownloadDialog(false);   	    	          
        }else {       	
        	showApkUpdate();   	           	       	
	    }        
    }
    
    private void showApkUpdate(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	builder.setTitle(AndroidSharedPreferences.getString("res_update_apk_title"));
    	builder.setMessage(AndroidSharedPreferences.getString("res_update_apk_message"));
    	// Not cancelable and with the back key consumed, so the user must press one of the two
    	// buttons.
    	builder.setCancelable(false);
    	builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}				
				return false;
			}
		});
    	// Confirm switches to the cancelable progress dialog and then calls the script listener
    	// mDownloadApkListener with 1. Cancel calls mDownloadApkEnterGame with 1 instead.
    	builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gInstance.mContext.getHandler().post(new Runnable() {
					@Override
					public void run() {
						showDownloadDialog(true);
						Director.callScript(Director.mDownloadApkListener, 1);
					}
				});
			}
		});
    	builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gInstance.mContext.getHandler().post(new Runnable() {
					@Override
					public void run() {
						Director.callScript(Director.mDownloadApkEnterGame, 1);
					}
				});
			}
		});
    	AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * With hasCancel, a cancel button sets Director.mIsDownloadCancel while locked on the activity
     * and then finishes it. The inflated progress bar is kept for setProgressBar.
     */
    private void showDownloadDialog( boolean hasCancel ){
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("正在下载");
        mProgressBar = (ProgressBar)LayoutInflater.from(mContext).inflate(R.layout.progressbar_view, null);			
        builder.setView(mProgressBar);
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}				
				return false;
			}
		});
        if ( hasCancel ){
        	builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					synchronized (gInstance.mContext) {
						Director.mIsDownloadCancel = true;
						gInstance.mContext.finish();
					}
				}
			});
        }   				
    	
        mDlgDownload = builder.create();
        mDlgDownload.show();    	
    }
    
    /**
     * Clamps to 0..100 before posting, so -5 shows 0 and 130 shows 100. Does nothing while no
     * progress dialog exists.
     */
    public static void setProgressBar( final int progress ){
    	if ( gInstance.mProgressBar == null || gInstance.mDlgDownload == null ) {
    		return ;
    	}
    	
    	int showProgress = progress < 0 ? 0 : progress ; 
    	showProgress = showProgress > 100 ? 100 : showProgress;
    	final int sp = showProgress;
        gInstance.mContext.getHandler().post(new Runnable() {
			@Override
			public void run() {
				gInstance.mProgressBar.setProgress(sp);
			}
		});
    }
    
    /**
     * Runs on the caller's thread, unlike setProgressBar; a null title becomes an empty one.
     */
    public static void setDialogTitle( String title ){
    	if ( gInstance.mDlgDownload != null ){
    		title = (title == null ? "" : title );
    		gInstance.mDlgDownload.setTitle(title);
    	}
    }
    
    public static void completed(){     	
    	gInstance.mContext.getHandler().post( new Runnable() {
			@Override
			public void run() {
				gInstance.mDlgDownload.setTitle("更新完成");
				if (gInstance.mIsApk) {
					
					final String fileName = AndroidSharedPreferences.getString("apkFileName");
					final String filePath = AndroidNativeAdapter.pathForFile("");
					File apkfile  = new File(filePath, fileName);
					if ( !apkfile.exists() ){
						gInstance.mContext.finish();
					}else {
						Intent i = new Intent(Intent.ACTION_VIEW);
				        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				                  "application/vnd.android.package-archive");
				        gInstance.mContext.startActivity(i);
					}
				}else {
					Director.removeDownloadView(1);
				}  
			}
		});
    	
    }

    /**
     * Dismisses and forgets the progress dialog, after which setProgressBar and setDialogTitle do
     * nothing.
     */
    public static void removeDialog(){
    	if ( gInstance.mDlgDownload != null ){
    		gInstance.mDlgDownload.dismiss();
    		gInstance.mDlgDownload = null;
    	}
    }
}
