/*
 * Stand-in for the Tencent QQ SDK's UI listener (com.tencent.tauth.IUiListener).
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
