/*
 * Checks the file manager against two sources: the temporary folder passed to launch, and the
 * packaged test assets used when launch gets null. It also checks pathForFile, which roots paths
 * in a game folder on external storage and returns "" when the card is unmounted.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quadetia.engine.DirectorStart;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {
	@Rule
	public TemporaryFolder assets = new TemporaryFolder();

	@Test
	public void filesFromTheAssetsFolder() throws Exception {
		// The assets folder holds only this file, so a plain directory listing returns just its
		// name.
		Files.write(assets.newFile("main.lua").toPath(), "print(1)".getBytes());
		DirectorStart.launch(assets.getRoot().getPath());
		ACPManager files = ACPManager.getInstance();

		assertArrayEquals(new String[] { "main.lua" }, files.getFileList(""));
		// A "list" file starting with an int count followed by that many writeUTF names replaces
		// the directory listing. The result then names "层/图.png", which does not exist, and leaves
		// out "list" itself.
		DataOutputStream list = new DataOutputStream(new FileOutputStream(assets.newFile("list")));
		list.writeInt(2);
		list.writeUTF("main.lua");
		list.writeUTF("层/图.png");
		list.close();
		assertArrayEquals(new String[] { "main.lua", "层/图.png" }, files.getFileList(""));

		// "print(1)" is 8 bytes, so size and contents come straight from the assets folder.
		assertEquals(8, files.getFileSize("main.lua"));
		assertArrayEquals("print(1)".getBytes(), files.open("main.lua"));
		assertTrue(files.hasFile("main.lua"));
		assertFalse(files.hasFile("nothere.lua"));
	}

	@Test
	public void filesFromThePackagedAssets() throws Exception {
		DirectorStart.launch(null);
		ACPManager files = ACPManager.getInstance();

		assertTrue(Arrays.asList(files.getFileList("")).toString().contains("geoid_map"));
		assertEquals(110, files.getFileSize("geoid_map/README.md"));
		assertEquals(110, files.open("geoid_map/README.md").length);
		// A missing packaged name makes open answer null rather than throw.
		assertNull(files.open("missing.lua"));
		assertTrue(files.hasFile("geoid_map/README.md"));
		assertFalse(files.hasFile("missing.lua"));
		assertEquals(12104, files.getFileSize("images/android-logo-mask.png"));
	}

	@Test
	public void pathForFileNeedsTheSdCard() {
		DirectorStart.launch(null);
		File game = new File(Environment.getExternalStorageDirectory(), ".LuckyCandy");

		assertEquals(game.getAbsolutePath(), AndroidNativeAdapter.pathForFile(""));
		// "base" resolves to the subfolder "1_2_4", and the call creates that folder as a side
		// effect.
		assertEquals(new File(game, "1_2_4").getAbsolutePath(), AndroidNativeAdapter.pathForFile("base"));
		assertTrue(new File(game, "1_2_4").isDirectory());
		assertTrue(AndroidNativeAdapter.hasSdcard());

		// With external storage unmounted, every path resolves to the empty string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", AndroidNativeAdapter.pathForFile(""));
	}
}
