/*
 * Parses the check response: a list of plugin downloads under "urls", a polling interval and an
 * allowed network type, each left at its default when absent or null.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResCheckData
{
	public DownloadPluginData[] urls = null;
	public int interval = 0;
	public int allowNetType = 0;

	public final boolean parseJsonObject(JSONObject jsonobj)
	{
		boolean result = false;
		try
		{
			// A null argument returns false without logging.
			if (jsonobj != null)
			{
				if (!jsonobj.isNull("urls"))
				{
					JSONArray urls = jsonobj.getJSONArray("urls");
					ArrayList<DownloadPluginData> list = new ArrayList<DownloadPluginData>();
					for (int i = 0; i < urls.length(); i++)
					{
						DownloadPluginData downloadPluginData = new DownloadPluginData();
						// An element that is not an object throws, which aborts the whole parse
						// and leaves urls unchanged.
						JSONObject item = urls.getJSONObject(i);
						// The entry's own parse result is ignored, so an entry that fails part-way
						// is still added with whatever fields it got.
						downloadPluginData.parseJsonObject(item);
						list.add(downloadPluginData);
					}
					// urls is replaced only after every element has been read; an empty array
					// gives a zero-length array, not null.
					this.urls = list.toArray(new DownloadPluginData[0]);
				}
				if (!jsonobj.isNull("interval"))
					this.interval = jsonobj.getInt("interval");
				if (!jsonobj.isNull("allowNetType"))
					this.allowNetType = jsonobj.getInt("allowNetType");
				result = true;
			}
		}
		catch (JSONException ex)
		{
			WnsClientLog.e("ResCheck", ">>> parseJsonObject() E: " + ex.toString());
		}
		return result;
	}
}
