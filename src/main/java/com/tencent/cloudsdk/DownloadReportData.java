/*
 * Serializes the outcome of one download (type, md5, url, time and code) into a flat JSON object
 * for a report request.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class DownloadReportData
{
	public int type = 0;
	public String md5 = "";
	public String url = "";
	public int time = 0;
	public int code = 0;

	public final JSONObject toJsonObject()
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			jsonobj.put("type", this.type);
			jsonobj.put("md5", this.md5);
			jsonobj.put("url", this.url);
			jsonobj.put("time", this.time);
			jsonobj.put("code", this.code);
			return jsonobj;
		}
		catch (JSONException ex)
		{
			WnsClientLog.e("DownloadReportData", ">>> toJsonObject E: " + ex.toString());
		}
		// On a JSON error the fields added so far are returned rather than null.
		return jsonobj;
	}
}
