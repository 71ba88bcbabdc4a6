/*
 * Holds one downloadable plugin entry read from JSON, plus static helpers that convert big-endian
 * bytes to and from integers and that delete a file or a directory tree.
 */
package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPluginData
{
	public int type = 0;
	public String md5 = "";
	public String url = "";

	public static short bytesToShort(byte[] bytes)
	{
		// Adds 256 to negative bytes to make them unsigned, then combines them high byte first;
		// e.g. {0x01, 0xFF} gives 1*256+255 = 511, and results above 32767 wrap negative on the
		// cast.
		return (short)(((bytes[0] >= 0 ? bytes[0] : bytes[0] + 256) * 256 + (bytes[1] >= 0 ? bytes[1] : bytes[1] + 256)));
	}

	public static int bytesToInt(byte[] bytes)
	{
		int value = 0;
		int index = 0;
		while (true)
		{
			if (index >= 3)
				return value + (bytes[3]>= 0 ? bytes[3] : bytes[3] + 256);
			// Folds in the first three bytes big-endian, multiplying by 256 after each, and adds
			// the fourth unshifted; e.g. {0,0,1,2} gives 0, 0, 256, then 256+2 = 258.
			value = 256 * (value + (bytes[index] >= 0 ? bytes[index] : bytes[index] + 256));
			index++;
		}
	}

	public static int bytesToUnsignedShort(byte[] bytes)
	{
		// Same combination as bytesToShort but kept as an int, so the result ranges from 0 to
		// 65535.
		return ((bytes[0] & 0xFF) << 8) + (bytes[1] & 0xFF);
	}

	public static byte[] shortToBytes(short value)
	{
		// Writes the high byte first, matching the big-endian readers above.
		return new byte[] { (byte)(value >> 8 & 0xFF), (byte)(value & 0xFF) };
	}

	public static boolean deleteFile(File file)
	{
		boolean result = false;
		if (file != null)
		{
			if (file.isFile())
			{
				// a file that cannot be removed now is removed when the VM exits
				if (!file.delete())
					file.deleteOnExit();
				else
					result = true;
			}
			else if (file.isDirectory())
			{
				// Children are removed first because File.delete fails on a non-empty directory.
				for (File child : file.listFiles())
					deleteFile(child);
				// The result reflects only the directory itself, not whether each child was
				// removed.
				result = file.delete();
			}
		}
		return result;
	}

	public final boolean parseJsonObject(JSONObject jsonobj)
	{
		boolean result = false;
		if (jsonobj != null)
			try
			{
				// Absent or null keys keep their defaults; a value of the wrong type throws,
				// keeping the fields set so far and returning false.
				if (!jsonobj.isNull("type"))
					this.type = jsonobj.getInt("type");
				if (!jsonobj.isNull("md5"))
					this.md5 = jsonobj.getString("md5");
				if (!jsonobj.isNull("url"))
					this.url = jsonobj.getString("url");
				// The length is read only to check that it parses as a long; a bad value fails the
				// whole parse.
				if (!jsonobj.isNull("len"))
					jsonobj.getLong("len");
				result = true;
			}
			catch (JSONException e)
			{
				WnsClientLog.e("DownloadPluginData", ">>> parseJsonObject() E\uff1a" + e.toString());
			}
		return result;
	}
}
