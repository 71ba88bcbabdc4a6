/*
 * Base account handler that keeps an activity, a handler and a Bundle of user data. Login, logout
 * and thirdFunction each only discard that data here and ignore their arguments, and the add
 * methods write into whichever bundle is current.
 */
package com.quadetia.engine.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class AccountBase {
    public Activity mActivity = null;
    public Handler mHandler = null;
    public Bundle mBundle = null;

    public AccountLoginListener mLoginCallback = null;
    public AccountLoginListener mLogoutCallback = null;

    public AccountBase() {
        // Starts with an empty bundle so the add methods can store values before any clear.
        mBundle = new Bundle();
    }

    public void init(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
    }

    public void login(AccountLoginListener loginListener) {
        clearUserData();
    }

    public void logout(AccountLoginListener logoutListener) {
        clearUserData();
    }

    public void clearUserData() {
        // Replaces the bundle rather than emptying it, so a reference taken earlier from mBundle
        // keeps its old values.
        mBundle = new Bundle();
    }

    // string value
    public void addUserDataForString(String key, String value) {
        // A repeated key overwrites the earlier value.
        mBundle.putString(key, value);
    }

    // int value
    public void addUserDataForInteger(String key, int value) {
        mBundle.putInt(key, value);
    }

    public void thirdFunction(int viewId) {
        clearUserData();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static interface AccountLoginListener {
        public void onSuccess(Bundle bundle);

        public void onCancel(Bundle bundle);

        public void onFailed(Bundle bundle);
    }
}
