/*
 * Robolectric tests of the account flows driven through Director: each sets the answer of the
 * stubbed AccountTencent.mTencent client, triggers a flow, calls Engine.idle, then checks stored
 * preferences, client parameters, dialogs and the callScript strings listed in
 * ShadowDirector.calls.
 */
package com.quadetia.engine.account.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;

import com.quadetia.engine.DirectorStart;
import com.quadetia.engine.android.AndroidNativeAdapter;
import com.quadetia.engine.android.AndroidSharedPreferences;
import com.quadetia.engine.android.BaseApiListener;
import com.quadetia.engine.android.Director;
import com.quadetia.engine.android.Engine;
import com.quadetia.engine.android.ShadowDirector;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Builds a login answer; pay_token and pfkey take the token with P and K prefixes, so token T1
	 * gives PT1 and KT1, as later assertions expect.
	 */
	private static JSONObject account(String openid, String token) throws Exception {
		// expires_in is in seconds; the assertions expect the stored expiry as login time plus
		// 7,776,000,000 ms.
		return new JSONObject().put("openid", openid).put("access_token", token).put("expires_in", "7776000")
				.put("pay_token", "P" + token).put("pfkey", "K" + token).put("pf", "qq");
	}

	/**
	 * Writes a login straight into preferences with token T1 and an expiry one hour ahead in
	 * milliseconds, for flows that need a logged-in account.
	 */
	private static void storeLogin(String openid) {
		AndroidSharedPreferences.putString("openid", openid);
		AndroidSharedPreferences.putString("access_token", "T1");
		AndroidSharedPreferences.putString("expires_in", String.valueOf(System.currentTimeMillis() + 3600000));
	}

	/**
	 * The three callback ids go into user data before accountlogin; assertions follow only after
	 * Engine.idle returns.
	 */
	private static void login(int success, int failure, int update) {
		Director.addUserDataForInteger("funSuccesss", success);
		Director.addUserDataForInteger("funFailed", failure);
		Director.addUserDataForInteger("funUpdate", update);
		Director.accountlogin(0);
		Engine.idle();
	}

	@Test
	public void qqLoginStoresTheAccountAndItsUserInfo() throws Exception {
		// This file must survive the first login and be gone after a login with a different
		// openid.
		DirectorStart.launch(null);
		File saved = new File(Environment.getExternalStorageDirectory(), ".LuckyCandy/UserUniverse");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		ShadowDirector.calls.clear();
		AccountTencent.mTencent.setAnswer(account("A1", "T1").put("ret", 0).put("nickname", "Ann")
				.put("figureurl", "http://img.example/a.png").put("is_yellow_year_vip", "0")
				.put("yellow_vip_level", "0").put("gender", "f").put("is_yellow_vip", "0"));
		long before = System.currentTimeMillis();
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is captured during login and restored in finally, so the test can check the
		// token T1 never appears on it.
		System.setOut(new PrintStream(log, true));
		try {
			login(11, 12, 14);
		} finally {
			System.setOut(out);
		}
		long after = System.currentTimeMillis();
		assertFalse(log.toString(), log.toString().contains("T1"));

		// Update callback 14 runs before success callback 11, and nothing else is called.
		assertEquals(Arrays.asList("callScript(14, 0)", "callScript(11, 0)"), ShadowDirector.calls);
		assertEquals("A1", AndroidSharedPreferences.getString("openid"));
		assertEquals("T1", AndroidSharedPreferences.getString("access_token"));
		long expires = Long.parseLong(AndroidSharedPreferences.getString("expires_in"));
		// The bounds before and after bracket the moment the expiry was computed.
		assertTrue(expires >= before + 7776000000L && expires <= after + 7776000000L);
		// pay_token is stored as the token, a comma, then the time of storing in ms.
		String[] payToken = AndroidSharedPreferences.getString("pay_token").split(",");
		assertEquals("PT1", payToken[0]);
		assertTrue(Long.parseLong(payToken[1]) >= before && Long.parseLong(payToken[1]) <= after);
		// Read under pfKey with a capital K, though the answer key is pfkey.
		assertEquals("KT1", AndroidSharedPreferences.getString("pfKey"));
		assertEquals("qq", AndroidSharedPreferences.getString("pf"));
		assertEquals("Ann", AndroidSharedPreferences.getString("nickname"));
		assertEquals("http://img.example/a.png", AndroidSharedPreferences.getString("imageurl"));
		// A directory named after the openid is created under pathForFile("").
		assertTrue(new File(AndroidNativeAdapter.pathForFile(""), "A1").isDirectory());
		assertTrue(saved.exists());

		AccountTencent.mTencent.setAnswer(account("B2", "T2"));
		login(11, 12, 14);
		assertFalse(saved.exists());
		assertEquals("B2", AndroidSharedPreferences.getString("openid"));

		ShadowDirector.calls.clear();
		// A null answer runs only failure callback 12 and leaves the stored account as it was.
		AccountTencent.mTencent.setAnswer(null);
		login(11, 12, 14);
		assertEquals(Collections.singletonList("callScript(12, 0)"), ShadowDirector.calls);
		assertEquals("B2", AndroidSharedPreferences.getString("openid"));
	}

	@Test
	public void askNeedsALoginAndTellsTheServerOfEachFriend() throws Exception {
		DirectorStart.launch(null);
		final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		// The local server records each path requested under /ask/ and answers 200 with no body.
		HttpServer server = Engine.serve("/ask/", exchange -> {
			asked.add(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		try {
			AccountTencent.mTencent.setAnswer(new JSONObject().put("openids", new JSONArray().put("F1").put("F2")));
			ShadowDirector.calls.clear();
			Director.addUserDataForString("url", Engine.url(server, "/ask/"));
			Director.addUserDataForInteger("listener", 21);
			// With no stored login the expected dialog shows; after 200 ms no request has reached
			// the server and no callback has run.
			Director.thirdFunction(AccountTencent.ID_FUN_ASK);
			Engine.idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("您尚未绑定QQ，请返回首页绑定QQ后再进行操作!", shadowOf(dialog).getMessage().toString());
			Thread.sleep(200);
			assertTrue(asked.isEmpty());
			assertTrue(ShadowDirector.calls.isEmpty());

			storeLogin("A1");
			// askList starts non-empty and must be empty once the round ends.
			AndroidSharedPreferences.putString("askList", "F0");
			Director.addUserDataForString("url", Engine.url(server, "/ask/"));
			Director.addUserDataForInteger("listener", 21);
			Director.thirdFunction(AccountTencent.ID_FUN_ASK);
			Engine.idle();
			// After listener 21 runs, one request per openid in the answer is expected, in answer
			// order.
			Engine.waitFor("callScript(21, 0)");
			assertEquals(Arrays.asList("/ask/F1", "/ask/F2"), asked);
			assertEquals("", AndroidSharedPreferences.getString("askList"));
			// The source parameter is the openid followed by mobile.
			assertEquals("A1mobile", AccountTencent.mTencent.getParams().getString("source"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void inviteAndShareHandTheStoredTokenToQQ() throws Exception {
		DirectorStart.launch(null);
		AccountTencent.mTencent.setAnswer(new JSONObject());
		Director.thirdFunction(AccountTencent.ID_FUN_SHARE);
		Engine.idle();
		// Share with no stored login leaves the client's expiresIn at "0".
		assertEquals("0", AccountTencent.mTencent.getExpiresIn());
		storeLogin("A1");
		Director.thirdFunction(AccountTencent.ID_FUN_INVITE);
		Engine.idle();
		assertEquals("A1", AccountTencent.mTencent.getOpenId());
		assertEquals("T1", AccountTencent.mTencent.getAccessToken());
		long expires = Long.parseLong(AccountTencent.mTencent.getExpiresIn());
		// The client receives remaining seconds, not the stored ms: one hour ahead gives at most
		// 3,600, and the lower bound allows for elapsed test time.
		assertTrue(expires > 3590 && expires <= 3600);
		Bundle params = AccountTencent.mTencent.getParams();
		assertEquals(AccountTencent.ICON_URL, params.getString("picurl"));
		assertEquals("A1mobile", params.getString("source"));

		AccountTencent.mTencent.logout(null);
		Director.addUserDataForString("title", "Sweet");
		Director.addUserDataForString("comment", "Level 3");
		Director.addUserDataForString("summary", "Stars");
		Director.addUserDataForString("picPath", " ");
		Director.thirdFunction(AccountTencent.ID_FUN_SHARE);
		Engine.idle();
		// After the client logs out, share sets the stored token T1 on it again.
		assertEquals("T1", AccountTencent.mTencent.getAccessToken());
		params = AccountTencent.mTencent.getParams();
		assertEquals("Sweet", params.getString("title"));
		assertEquals("Level 3", params.getString("description"));
		assertEquals("Stars", params.getString("summary"));
		// A blank picPath still yields ICON_URL as pics, and comment maps to description.
		assertEquals(AccountTencent.ICON_URL, params.getString("pics"));
	}

	@Test
	public void expiredTokenReAuthorisesTheSameAccount() throws Exception {
		DirectorStart.launch(null);
		storeLogin("A1");
		final List<String> renewed = new ArrayList<String>();
		((AccountTencent) Director.mAccount).setReAuthCallback(() -> renewed.add(AndroidSharedPreferences.getString("access_token")));
		AccountTencent.mTencent.setAnswer(account("B2", "T2").put("ret", 100030));
		// A ret of 100030 brings up the expected dialog while the stored token stays T1 and no
		// reauth runs.
		new BaseApiListener("all", true, 0).onComplete(new JSONObject().put("ret", 100030), null);
		Engine.idle();
		assertEquals("您登录的账号并不是当前账号,是否重新登陆？\n选择是重新登陆账号，选择否取消登陆！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("T1", AndroidSharedPreferences.getString("access_token"));
		assertTrue(renewed.isEmpty());

		AccountTencent.mTencent.setAnswer(account("A1", "T3"));
		Director.addUserDataForString("scope", "all");
		// Reauth that returns the same openid A1 stores T3, fires the callback with it and updates
		// pay_token to PT3.
		Director.thirdFunction(AccountTencent.ID_FUN_REAUTH);
		Engine.idle();
		assertEquals(Collections.singletonList("T3"), renewed);
		assertEquals("PT3", AndroidSharedPreferences.getString("pay_token").split(",")[0]);

		ShadowDirector.calls.clear();
		AccountTencent.mTencent.setAnswer(new JSONObject().put("ret", 0).put("nickname", "Bo").put("figureurl", "u")
				.put("is_yellow_year_vip", "0").put("yellow_vip_level", "0").put("gender", "m").put("is_yellow_vip", "0"));
		Director.addUserDataForInteger("funUpdate", 14);
		// Fetching user info stores the nickname and calls only update callback 14.
		Director.thirdFunction(AccountTencent.ID_FUN_USER_INFO);
		Engine.idle();
		assertEquals("Bo", AndroidSharedPreferences.getString("nickname"));
		assertEquals(Collections.singletonList("callScript(14, 0)"), ShadowDirector.calls);
	}
}
