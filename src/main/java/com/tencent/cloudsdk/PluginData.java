/*
 * Describes an installed plugin by its type and md5 and serializes both into a JSON object for
 * check requests.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginData
{
	public int type = 0;
	public String md5 = "";

	public final JSONObject toJsonObject()
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			jsonobj.put("type", this.type);
			jsonobj.put("md5", this.md5);
			return jsonobj;
		}
		catch (JSONException ex)
		{
			// A failure is logged and the partly built object is returned, never null.
			WnsClientLog.e("PluginData", ">>> toJsonObject() E\uff1a" + ex.toString());
		}
		return jsonobj;
	}
}
