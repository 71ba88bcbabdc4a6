/*
 * Serializes a report request: the user info under "userinfo" and each download report as an array
 * under "info".
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportRequest
{
	public UserInfo userInfo = null;
	public DownloadReportData[] infos = null;

	public final JSONObject toJsonObject()
	{
		JSONObject jsonobj = new JSONObject();
		try
		{
			// Both userInfo and infos must be set first, since a null here throws instead of being
			// caught with the JSON errors.
			jsonobj.put("userinfo", this.userInfo.toJsonObject());
			JSONArray infos = new JSONArray();
			for (DownloadReportData downloadReportData : this.infos)
			{
				infos.put(downloadReportData.toJsonObject());
			}
			// The array goes under the singular key "info", not under the field's name.
			jsonobj.put("info", infos);
			return jsonobj;
		}
		catch (JSONException ex)
		{
			WnsClientLog.e("ReqReport", ">>> toJsonObject() E: " + ex.toString());
		}
		return jsonobj;
	}
}
