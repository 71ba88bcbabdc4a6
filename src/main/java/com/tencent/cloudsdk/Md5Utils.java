package com.tencent.cloudsdk;

import com.tencent.cloudsdk.common.record.debug.WnsClientLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The utilities for md5 calculation of a file.
 *
 */
public final class Md5Utils {
    /**
     * The phrase for the hexadecimal conversion.
     */
    private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Convert bytes to hexadecimal string.
     *
     * @param byteData
     *            bytes.
     * @return The digital string of the byte array in hex form.
     */
    private static String toHexString(byte[] byteData) {

        StringBuilder builder = new StringBuilder(byteData.length * 2);

        for (int i = 0; i < byteData.length; i++) {
            // Masking before the shift avoids sign extension, so byte -1 gives "ff", never a
            // negative index.
            builder.append(hexDigits[(byteData[i] & 0xf0) >>> 4]);
            builder.append(hexDigits[byteData[i] & 0x0f]);
        }

        return builder.toString();
    }

    /**
     * Compute md5 of the file.
     *
     * @param file
     *            the specific file.
     * @return The md5 hex-value of the file.
     */
    public static String computeMd5(File file) {
        // Returned unchanged when the file is null, missing, unreadable or MD5 is unavailable; all
        // failures are swallowed.
        String result = "";

        if (file != null && file.exists()) {

            InputStream input = null;

            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                //打开文件,以文件流不断的读取数据,直到数据都读完为止
                input = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Loops until read returns -1 at end of stream; an empty file yields the digest of
                // zero bytes.
                while((len = input.read(buffer)) > 0) {
                    md5.update(buffer, 0, len);
                }
                result = toHexString(md5.digest());
                WnsClientLog.i("Md5Utils", "md5: " + result);
            } catch (Exception e) {
            } finally {
            	// Close runs even after a read failure so the file handle is not leaked.
            	try {
					if (input != null) {
						input.close();
					}
				} catch (IOException e) {
				}
            }
        }

        return result;
    }
}
