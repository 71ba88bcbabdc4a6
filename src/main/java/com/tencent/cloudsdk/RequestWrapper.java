/*
 * Wraps one call as JSON, with the API name under "api" and its parameter object under "para".
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestWrapper
{
	public String api = "";
	public JSONObject params = null;

	public final JSONObject toJsonObject()
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			jsonobj.put("api", this.api);
			// org.json's put removes the key when the value is null, so unset params leave "para"
			// out of the result.
			jsonobj.put("para", this.params);
			return jsonobj;
		}
		catch (JSONException ex)
		{
			WnsClientLog.e("RequestWrapper", ">>> toJsonObject() E: " + ex.toString());
		}
		return jsonobj;
	}
}
