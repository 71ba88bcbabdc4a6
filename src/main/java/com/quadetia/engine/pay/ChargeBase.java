/*
 * Supplies a default payment channel that subclasses extend. init stores the activity and handler
 * in static fields that every instance shares, payment parses an item string into static payment
 * fields, and the loading helpers post their dialog work to that handler. Most lifecycle and
 * third-party hooks are empty and exist to be overridden, while login, logout and clearUserData
 * only reset the per-instance extra-data bundle. init must run before showLoading or hideLoading,
 * because both post through the stored handler.
 */
package com.quadetia.engine.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public abstract class ChargeBase {
    
    public static final String USER_ID = "userID"; 
    
    public static final String USER_NAME = "userName";
    
    /**
     * Static, so the activity and handler that init sets on any instance are seen by all instances
     * and subclasses.
     */
    protected static Activity _activity = null;

    protected static Handler _handler = null;
    
    protected static String _userName = null;

    protected static Bundle _userData = null;
    
    /**
     * Filled by payment and kept between calls; a later call without the optional fourth or fifth
     * part leaves the earlier type and SMS code in place.
     */
    protected static int _paymentID = 0;
    
    protected static int _paymentPrice = 0;
    
    protected static int _paymentYuanBaoCount = 0;
    
    protected static String _paymentSMSCode = null;
    
    protected static String _paymentType = null;

    /**
     * Per instance, unlike the static fields; it is read and written only inside runnables posted
     * to _handler.
     */
    private ProgressDialog _progressDialog = null;
    
    protected boolean _isTest = false;
    
    // Additional user information for the payment SDK
    public Bundle mBundle = null;
    
    public ChargeBase() {
        mBundle = new Bundle();
    }
    
    public void init(Activity act, Handler handler) {
        _activity = act;
        _handler = handler;
    }
    
    // Login into pay.
    public void login(ChargeLoginListener listener) {
        clearUserData();
    }
    
    // Logout
    public void logout(ChargeLoginListener listener) {
       clearUserData();
    }
    
    // begin pay
    /**
     * @param itemID
     *           {0}|{1}|{2}
     *           0 pay id
     *           1 price
     *           2 yuan bao count
     */
    public void payment(String itemID, ChargeListener listener) {
        // Example: "12|99|600" gives id 12, price 99 and count 600. A null itemID throws here,
        // before the try. A missing part or a non-number throws inside the try, is printed and
        // stops parsing, so the fields from that point keep their previous values.
        String[] items = itemID.split("\\|");
        try {
            _paymentID = Integer.valueOf(items[0]);
            _paymentPrice = Integer.valueOf(items[1]);
            _paymentYuanBaoCount = Integer.valueOf(items[2]);
            if (items.length > 3) {
                _paymentType = items[3];
            }
            if (items.length > 4) {
                _paymentSMSCode = items[4];
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        
    }
    
    public void setTest(boolean test) {
        _isTest = test;
    }
    
    public void doCmccBtn(int index) {
        
    }
    
    public void exitGame(ChargeExitListener listener) {
        // Calls the listener at once with no confirmation step; a null listener throws.
        listener.onExit();
    }
    
    public void release() {
    }
    
    public void onResume() {
    }
    
    public void onStop() {
        
    }
    
    public void onPause() {
        
    }
    
    public void onRestart() {
        
    }
    
    protected void showLoading(final String strMsg) {
        // The dialog is built on the handler's thread. A second call before hideLoading replaces
        // the reference, so hideLoading then dismisses only the newest dialog.
        _handler.post(new Runnable() {

            @Override
            public void run() {
                _progressDialog = new ProgressDialog(_activity);
                _progressDialog.setMessage(strMsg);
                _progressDialog.setIndeterminate(true);
                _progressDialog.setCancelable(false);
                _progressDialog.show();
            }
        });
    }
    
    protected void showLoading() {
        _handler.post(new Runnable() {

            @Override
            public void run() {
                _progressDialog = new ProgressDialog(_activity);
                // Same as showLoading(String), but with a fixed message.
                _progressDialog.setMessage("正在加载...");
                _progressDialog.setIndeterminate(true);
                _progressDialog.setCancelable(false);
                _progressDialog.show();
            }
        });
    }
    
    /**
     * Posted like showLoading, so called before the posted show has run it still finds the dialog.
     */
    protected void hideLoading() {
        _handler.post(new Runnable() {

            @Override
            public void run() {
                if (_progressDialog != null) {
                    if (_progressDialog.isShowing()) {
                        _progressDialog.dismiss();
                        // Cleared only when the dialog was showing; a dialog that is already
                        // closed keeps its reference until the next showLoading replaces it.
                        _progressDialog = null;
                    }
                }
            }
        });
    }
    
    public void addUserDataForString(String key, String value)
    {
    	mBundle.putString(key, value);
    }

    public void addUserDataForInteger(String key, int value)
    {
    	mBundle.putInt(key, value);
    }
    public void setUserData(Bundle userData)
    {
    	_userData = userData;
    	// A null bundle clears _userData but leaves the previous _userName.
    	if(_userData!=null)
    		_userName=userData.getString(USER_NAME);
    }
    
    public Bundle getUserData()
    {
    	return _userData;
    }
    
    public void clearUserData() {
    	// Replaces the bundle rather than emptying it, so any reference to the old public mBundle
    	// still holds the old entries.
    	mBundle = new Bundle();
    }
    
    public void thirdPartFunction() {
        
    }
    public void thirdPartUpdate() {
        
    }
    public void thirdPartCommunity() {
        
    }
    public void thirdPartShare(String what) {
        
    }
    
    public boolean isMusicOn() {
        return true;
    }
    
    public void thridFunction(int index) {}
    
    public void MobageOauthAccessToken(String sAccessToken){}

    public void MobageCommitTranscation() {
        
    }
    
    public interface ChargeListener {
        
        void onCancel(int action);

        /**
         * 支付成功
         * @param action
         *            action ID
         */
        void onSuccess(int action);

        /**
         * 支付失败
         * 
         * @param action
         *            action ID
         */
        void onFailed(int action);
    }
    
    public interface ChargeLoginListener {

        /**
         * 登录成功
         * @param action
         *            action ID
         */
        void onSuccess(int action, String uid, String token, int type);

        /**
         * 登录失败
         * 
         * @param action
         *            action ID
         */
        void onFailed(int action, String uid, String token, int type);
        
        void onCancel();
    }
    
    public interface ChargeExitListener {
        // exit
        void onExit();
    }
}
