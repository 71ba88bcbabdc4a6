/*
 * Drives the Android native adapter under Robolectric and checks what reaches the engine: alert
 * buttons, toasts, the activity indicator, the on-screen keyboard field, web pages and SMS. Each
 * test first launches the Director through DirectorStart, because the adapter's views land in its
 * root view group. Work the adapter posts runs only after Engine.idle(). ShadowDirector.calls
 * records, in order, each call the engine receives, so tests clear it just before the step they
 * check.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.quadetia.engine.DirectorStart;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsTest {

	/**
	 * Shows an alert with script id 3 and the given button labels, runs the queued UI work, then
	 * returns the last dialog Robolectric saw.
	 */
	private static AlertDialog alert(String... labels) {
		AndroidNativeAdapter.showAlert("Title", "Message", labels, 3);
		Engine.idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Engine.idle();
	}

	@Test
	public void eachAlertButtonAnswersWithItsIndex() {
		DirectorStart.launch(null);

		AlertDialog dialog = alert("OK");
		// With one label only the positive button is used, and the negative one stays hidden.
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowDirector.calls.contains("callScript(3, 0)"));

		dialog = alert("OK", "No");
		// Two labels fill the positive and negative buttons, leaving the neutral one hidden; the
		// negative button answers index 1.
		assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		ShadowDirector.calls.clear();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("callScript(3, 1)"), ShadowDirector.calls);

		dialog = alert("Yes", "Later", "No");
		ShadowDirector.calls.clear();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		click(dialog, DialogInterface.BUTTON_NEUTRAL);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		// With three labels the middle one sits on the neutral button, so positive, neutral and
		// negative answer 0, 1 and 2 in that order.
		assertEquals(Arrays.asList("callScript(3, 0)", "callScript(3, 1)", "callScript(3, 2)"), ShadowDirector.calls);
	}

	@Test
	public void toastIndicatorAndKeyboard() {
		Director director = DirectorStart.launch(null).get();

		Director.__showToast("saved");
		Engine.idle();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());

		AndroidNativeAdapter.setActivityIndicator(true);
		Engine.idle();
		ProgressView indicator = AndroidNativeAdapter.mPdView;
		// The indicator is a ProgressView added straight to the Director's root view group, with a
		// ProgressBar as its first child.
		assertSame(director.m_rootViewGroup, indicator.getParent());
		assertTrue(indicator.getChildAt(0) instanceof android.widget.ProgressBar);
		AndroidNativeAdapter.setActivityIndicator(false);
		Engine.idle();
		// Switching the indicator off detaches it from the root and also empties it.
		assertNull(indicator.getParent());
		assertEquals(0, indicator.getChildCount());

		AndroidNativeAdapter.showKeyBoard(6, 10, 20, 200, 40, "");
		Engine.idle();
		EditText editText = AndroidNativeAdapter.activeEditText;
		ViewGroup field = (ViewGroup) editText.getParent();
		// The edit text sits inside its own container, and that container is a child of the root
		// view group.
		assertSame(director.m_rootViewGroup, field.getParent());
		ShadowDirector.calls.clear();
		editText.append("a b");
		// While typing, the edit box reports code 1 with the text form-encoded, so the space
		// becomes a plus.
		assertEquals(Arrays.asList("callScriptForEditBox(6, 1, a+b)"), ShadowDirector.calls);
		editText.append("\n");
		// A newline ends editing: code 0 arrives as the second call, after the change event, with
		// the raw text.
		assertEquals("callScriptForEditBox(6, 0, a b)", ShadowDirector.calls.get(1));
		Engine.idle();
		// Once the posted work runs, the container is removed from the root and the adapter
		// forgets the field.
		assertNull(AndroidNativeAdapter.activeEditText);
		assertNull(field.getParent());
	}

	@Test
	public void webPagesAndSms() {
		Director director = DirectorStart.launch(null).get();

		AndroidNativeAdapter.showWebPopup("http://www.game.example/notice", "Notice");
		Engine.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The popup's content is a group whose first child is the WebView that loaded the page.
		WebView webView = (WebView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals("http://www.game.example/notice", shadowOf(webView).getLastLoadedUrl());

		AndroidNativeAdapter.openURL("http://www.game.example/");
		// openURL starts its activity at once, with no idle needed, as a view intent carrying the
		// URL as its data.
		Intent intent = shadowOf(director).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.game.example/", intent.getDataString());
		Director.showPopWebPage("http://www.game.example/event");
		assertEquals("http://www.game.example/event", shadowOf(director).getNextStartedActivity().getDataString());

		AndroidNativeAdapter.sendSMS("10086", "hello");
		// The text goes out through the default SmsManager, and its shadow keeps the destination
		// and body of the last message.
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
