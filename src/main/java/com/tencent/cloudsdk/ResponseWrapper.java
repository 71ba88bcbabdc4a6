package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONObject;

/**
 * The abstraction of http response.
 *
 */
public final class ResponseWrapper {

    public int code = 0;
    public JSONObject data = null;

    /**
     * Parse the fields from the input json object.
     * 从输入的json对象中解析字段
     * @param json
     * @return true if the json object was parsed.
     */
    public final boolean parseJsonObject(JSONObject json) {

        // Stays false for a null json or when a present field has the wrong type; absent or null
        // fields leave the current values and still count as parsed.
        boolean ok = false;

        try {
            if (json != null) {
                if (!json.isNull("code")) {
                    code = json.getInt("code");
                }
                if (!json.isNull("data")) {
                    data = json.getJSONObject("data");
                }
                ok = true;
            }
        } catch (Exception e) {
            WnsClientLog.e("ResponseWrapper", ">>> parseJsonObject() E: " + e.toString());
        }

        return ok;
    }

}
