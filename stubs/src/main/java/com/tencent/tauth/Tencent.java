/*
 * Stand-in for the Tencent QQ SDK's entry point (com.tencent.tauth.Tencent). QQ sign-in is not
 * rebuilt here: every call answers with what a test set through setAnswer, and without one the
 * UI calls answer onError and requestAsync answers onNetworkUnavailableException.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.NetworkUnavailableException;

import org.json.JSONObject;

public class Tencent {
    private final String appId;
    private JSONObject answer = null;
    private String openId = null;
    private String accessToken = null;
    private String expiresIn = null;
    private Bundle params = null;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * For tests only: the answer every later call gets, or null for none.
     */
    public void setAnswer(JSONObject answer) {
        this.answer = answer;
    }

    /**
     * For tests only: the parameters of the last ask, invite or story.
     */
    public Bundle getParams() {
        return params;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        answer(listener);
    }

    public void ask(Activity activity, Bundle params, IUiListener listener) {
        this.params = params;
        answer(listener);
    }

    public void invite(Activity activity, Bundle params, IUiListener listener) {
        this.params = params;
        answer(listener);
    }

    public void story(Activity activity, Bundle params, IUiListener listener) {
        this.params = params;
        answer(listener);
    }

    /**
     * This answers at once and sends nothing, whereas the QQ SDK sends the request and answers
     * later.
     */
    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
        if (answer != null) {
            listener.onComplete(answer, state);
        } else {
            listener.onNetworkUnavailableException(new NetworkUnavailableException("QQ is not available here"), state);
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresIn = null;
    }

    /**
     * This is empty here; in the QQ SDK it passes a login result on to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(IUiListener listener) {
        if (answer != null) {
            listener.onComplete(answer);
        } else {
            listener.onError(new UiError(-1, "QQ sign-in is not available here", "app " + appId));
        }
    }
}
