/*
 * Checks the state a single Director launch leaves behind: the view tree, the asset manager, the
 * seeded preferences, the charge and account objects, an initialized renderer, and an init call as
 * the first thing the engine receives. A second launch with a data path replaces the asset manager
 * with a file-based one.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadetia.engine.DirectorStart;
import com.quadetia.engine.account.tencent.AccountTencent;
import com.quadetia.engine.pay.ChargeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void onCreateSetsUpTheGame() {
		Director director = DirectorStart.launch(null).get();

		ViewGroup content = director.findViewById(android.R.id.content);
		// The root group is the content view's first child, and the GL view is in turn the root's
		// first child.
		assertSame(director.m_rootViewGroup, content.getChildAt(0));
		assertSame(director.m_GLView, director.m_rootViewGroup.getChildAt(0));
		assertTrue(ACPManager.getInstance().getAssetManager() instanceof DefaultAssetManager);
		assertEquals("1.2.4", AndroidSharedPreferences.getString("apkVer"));
		// The update base is the apk version with its dots replaced by underscores.
		assertEquals("1_2_4", AndroidSharedPreferences.getString("DEFAULT_UPDATE_BASE"));
		assertEquals("script|layout|texture|apk", AndroidSharedPreferences.getString("update_map_name"));
		assertEquals(Director.INIT_VALUE, AndroidSharedPreferences.getInt("initValue"));
		assertTrue(Director._charge instanceof ChargeStandIn);
		assertTrue(Director.mAccount instanceof AccountTencent);
		assertTrue(director.m_GLView.mRenderer.m_initialized);
		// ShadowDirector records each engine call as a string, and launching makes init the first
		// of them.
		assertTrue(ShadowDirector.calls.get(0).startsWith("init("));

		DirectorStart.launch("/data/game");
		// A non-null data path switches asset loading from DefaultAssetManager to
		// FileAssetManager.
		assertTrue(ACPManager.getInstance().getAssetManager() instanceof FileAssetManager);
	}
}
