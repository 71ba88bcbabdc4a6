/*
 * Checks Director.buy and the related payment calls against ChargeStandIn. A purchase string is
 * split at '|' into the id, price, YuanBao count and an optional type and SMS code, which end up
 * in ChargeBase's static fields. The outcome picks one of the three script ids passed to buy and
 * calls it with the item id. These callbacks are delivered only on the next frame, which
 * DirectorStart.frame runs and records as FRAME.
 */
package com.quadetia.engine.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadetia.engine.DirectorStart;
import com.quadetia.engine.android.AndroidSharedPreferences;
import com.quadetia.engine.android.Director;
import com.quadetia.engine.android.Engine;
import com.quadetia.engine.android.ShadowDirector;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * The render call recorded for each frame, so the expected lists show where each callback
	 * falls relative to a frame.
	 */
	private static final String FRAME = "render(480, 800, false)";

	@Test
	public void buyAnswersEachOutcomeOnTheGLThread() {
		Director director = DirectorStart.launch(null).get();
		ShadowDirector.calls.clear();
		AndroidSharedPreferences.putString("ROLENAME_LOGINED", "Ann");
		Director.buy("3|600|60", 1, 2, 3);
		Engine.idle();
		assertEquals("Ann", Director._charge.getUserData().getString("userName"));
		// Nothing reaches the engine until a frame runs.
		assertTrue(ShadowDirector.calls.isEmpty());
		DirectorStart.frame(director);
		// With no outcome queued, the second script id, 2, is called with item id 3.
		assertEquals(Arrays.asList("callScript(2, 3)", FRAME), ShadowDirector.calls);

		AndroidSharedPreferences.putString("ROLEID_LOGINED", "42");
		ChargeStandIn.answerNextPayment(ChargeStandIn.PAID);
		Director.buy("4|600|60", 1, 2, 3);
		Engine.idle();
		ChargeStandIn.answerNextPayment(ChargeStandIn.CANCELLED);
		Director.buy("5|600|60", 1, 2, 3);
		Engine.idle();
		DirectorStart.frame(director);
		// Once the role id is set, it replaces the role name as userName.
		assertEquals("42", Director._charge.getUserData().getString("userName"));
		// PAID calls the first script id and CANCELLED the third; both wait for the next frame and
		// arrive in order.
		assertEquals(Arrays.asList("callScript(2, 3)", FRAME, "callScript(1, 4)", "callScript(3, 5)", FRAME), ShadowDirector.calls);

		Director._charge.showLoading("...");
		Director._charge.hideLoading();
		Engine.idle();
		// hideLoading dismisses the dialog that showLoading opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void itemFieldsAreParsedUntilOneIsNotANumber() {
		Director director = DirectorStart.launch(null).get();
		Director.buy("7|600|60|sms|A1", 1, 2, 3);
		Engine.idle();
		assertEquals(7, ChargeBase._paymentID);
		assertEquals(600, ChargeBase._paymentPrice);
		assertEquals(60, ChargeBase._paymentYuanBaoCount);
		assertEquals("sms", ChargeBase._paymentType);
		assertEquals("A1", ChargeBase._paymentSMSCode);

		// "x" is not a number, so parsing stops after the id, and the price and count keep their
		// values from the previous buy.
		Director.buy("8|x|70", 1, 2, 3);
		Engine.idle();
		assertEquals(8, ChargeBase._paymentID);
		assertEquals(600, ChargeBase._paymentPrice);
		assertEquals(60, ChargeBase._paymentYuanBaoCount);
		DirectorStart.frame(director);
		// A purchase whose fields stopped early still answers the default outcome with its id.
		assertTrue(ShadowDirector.calls.contains("callScript(2, 8)"));

		ShadowDirector.calls.clear();
		Director.buyCMCC("9|100|10", 77);
		Engine.idle();
		// buyCMCC stores the given user id and parses the item, but no script callback follows on
		// the next frame.
		assertEquals(77, Director._charge.getUserData().getInt(ChargeBase.USER_ID));
		assertEquals(9, ChargeBase._paymentID);
		DirectorStart.frame(director);
		assertFalse(ShadowDirector.calls.toString().contains("callScript"));
	}

	@Test
	public void thirdPartyLoginAnswersTheEngine() {
		Director director = DirectorStart.launch(null).get();
		ShadowDirector.calls.clear();
		Director.thridpartlogin();
		Engine.idle();
		DirectorStart.frame(director);
		assertEquals(Arrays.asList("callFunction(__thirdpartloginresult2, -1|||0)", FRAME), ShadowDirector.calls);
	}
}
