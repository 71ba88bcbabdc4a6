package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstraction of user information.
 *
 */
public final class UserInfo {
    /**
     * These defaults are what toJsonObject writes for any field never set.
     */
    public String ccVersion = "";
    /**
     * imei(国际移动设备识别码)
     */
    public String imei = "";
    public int cid = 0;
    public String androidInfo = "";
    /**
     * 网络类型
     */
    public int netType = 0;

    /**
     * Serialize this class to a json object.
     * 序列化，将属性值转成json对象
     * @return json object.
     */
    public final JSONObject toJsonObject() {

        // Any JSONException is only logged, so callers may get an object missing the later keys.
        JSONObject json = new JSONObject();

        try {
            json.put("ccv", ccVersion);
            json.put("imei", imei);
            json.put("cid", cid);
            json.put("android", androidInfo);
            json.put("netType", netType);
        } catch (JSONException e) {
            WnsClientLog.e("UserInfo", ">>> toJsonObject() E: " + e.toString());
        }
        return json;
    }

}
