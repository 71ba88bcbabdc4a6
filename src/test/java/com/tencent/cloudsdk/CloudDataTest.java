/*
 * Exercises data helpers: JSON serialization of check and report requests carrying the same user
 * info, parsing of resource-check results, big-endian byte conversions, recursive file deletion,
 * and the MD5 of a file.
 */
package com.tencent.cloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudDataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void requestsCarryTheUserInfo() throws Exception {
        UserInfo user = new UserInfo();
        user.imei = "860000000000001";
        user.netType = 2;
        PluginData plugin = new PluginData();
        plugin.type = 1;
        plugin.md5 = "abc";
        CheckRequest check = new CheckRequest();
        check.userInfo = user;
        check.plugins = new PluginData[] { plugin };
        // The user info goes under "userinfo" and the plugin array under "plugins".
        JSONObject json = check.toJsonObject();
        assertEquals("860000000000001", json.getJSONObject("userinfo").getString("imei"));
        assertEquals(2, json.getJSONObject("userinfo").getInt("netType"));
        assertEquals("abc", json.getJSONArray("plugins").getJSONObject(0).getString("md5"));

        DownloadReportData info = new DownloadReportData();
        info.url = "http://cdn.example/p.zip";
        info.code = -1;
        ReportRequest report = new ReportRequest();
        report.userInfo = user;
        report.infos = new DownloadReportData[] { info };
        // The report's entries go under "info", not under the field name infos.
        json = report.toJsonObject();
        assertEquals("860000000000001", json.getJSONObject("userinfo").getString("imei"));
        assertEquals(-1, json.getJSONArray("info").getJSONObject(0).getInt("code"));
    }

    @Test
    public void resCheckDataParsesItsUrls() throws Exception {
        ResCheckData data = new ResCheckData();
        // Each url entry becomes an object with its type, md5, url and length, and interval is
        // read alongside them.
        assertTrue(data.parseJsonObject(new JSONObject(
                "{\"urls\":[{\"type\":3,\"md5\":\"m\",\"url\":\"http://cdn.example/a\",\"len\":10}],\"interval\":60}")));
        assertEquals(1, data.urls.length);
        assertEquals(3, data.urls[0].type);
        assertEquals("http://cdn.example/a", data.urls[0].url);
        assertEquals(60, data.interval);

        // A non-numeric type makes parsing fail and return false.
        assertFalse(new DownloadPluginData().parseJsonObject(new JSONObject("{\"type\":\"three\"}")));
    }

    @Test
    public void byteHelpersAndDeleteFile() throws Exception {
        // Big-endian: 0x12 × 256 + 0x34 = 4608 + 52 = 4660.
        assertEquals(4660, DownloadPluginData.bytesToShort(new byte[] { 0x12, 0x34 }));
        // The high bytes are zero, so the result is 1 × 256 + 2 = 258.
        assertEquals(258, DownloadPluginData.bytesToInt(new byte[] { 0, 0, 1, 2 }));
        // Read as signed, 0xFFFF would be -1; the unsigned reading gives 65535.
        assertEquals(65535, DownloadPluginData.bytesToUnsignedShort(new byte[] { (byte) 0xFF, (byte) 0xFF }));
        // A round trip through the two bytes keeps the sign of a negative short.
        assertEquals(-2, DownloadPluginData.bytesToShort(DownloadPluginData.shortToBytes((short) -2)));

        File dir = folder.newFolder("plugins");
        new File(dir, "sub").mkdir();
        new File(dir, "sub/p.bin").createNewFile();
        // Deletes a folder holding a subfolder with a file, returning true once the whole tree is
        // gone.
        assertTrue(DownloadPluginData.deleteFile(dir));
        assertFalse(dir.exists());
    }

    @Test
    public void md5OfAFile() throws Exception {
        File file = folder.newFile("abc.txt");
        Files.write(file.toPath(), "abc".getBytes());
        // The digest is a lowercase hex string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.computeMd5(file));
        // A missing file yields the empty string rather than an exception.
        assertEquals("", Md5Utils.computeMd5(new File(folder.getRoot(), "missing")));
    }
}
