/*
 * Serializes a check request into JSON: the user info under "userinfo" and each plugin's type and
 * md5 as an array under "plugins".
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CheckRequest
{
	public UserInfo userInfo = null;
	public PluginData[] plugins = null;

	public final JSONObject toJsonObject()
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			// A null userInfo or plugins throws a NullPointerException, which is not caught here;
			// only JSON errors are logged, returning the partly built object.
			jsonobj.put("userinfo", this.userInfo.toJsonObject());
			JSONArray plugins = new JSONArray();
			for (PluginData pluginData : this.plugins)
			{
				plugins.put(pluginData.toJsonObject());
			}
			jsonobj.put("plugins", plugins);
			return jsonobj;
		}
		catch (JSONException ex)
		{
			WnsClientLog.e("ReqCheck", ">>> toJsonObject() E: " + ex.toString());
		}
		return jsonobj;
	}
}
