/*
 * Checks that the timer's ticks are queued and reach the listener only when a GL frame runs. The
 * ticks carry indices counted from 0, and a timer given a count of 3 stops and cancels its
 * java.util.Timer after three ticks. A timer given 0 keeps ticking until cancel.
 */
package com.quadetia.engine.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quadetia.engine.DirectorStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GorillaTimerTest {

	/**
	 * The trailing comma in the prefix keeps listener 9 from also matching ids such as 90.
	 */
	private static List<String> ticksOf(int listener) {
		List<String> ticks = new ArrayList<String>();
		for ( String call : ShadowDirector.calls ) {
			if ( call.startsWith("callScript(" + listener + ",") ) {
				ticks.add(call);
			}
		}
		return ticks;
	}

	@Test
	public void ticksReachTheListenerOnTheGLThreadUntilDoneOrCancelled() throws Exception {
		Director director = DirectorStart.launch(null).get();

		GorillaTimer done = new GorillaTimer(10, 9, 3);
		GorillaTimer forever = new GorillaTimer(10, 8, 0);
		// After 200 ms no tick has been recorded, because ticks wait for a frame on the GL thread.
		Thread.sleep(200);
		assertTrue(ticksOf(9).isEmpty());
		DirectorStart.frame(director);
		Thread.sleep(100);
		DirectorStart.frame(director);
		// The counted timer delivers exactly indices 0, 1 and 2, even though it had time for more.
		assertEquals(Arrays.asList("callScript(9, 0)", "callScript(9, 1)", "callScript(9, 2)"), ticksOf(9));
		assertTrue(ticksOf(8).size() > 3);
		Field timer = GorillaTimer.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
		// this shows the finished GorillaTimer cancelled its own timer.
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(done)).schedule(new TimerTask() {
			public void run() {
			}
		}, 0));

		// The 50 ms sleep and the frame flush any tick already queued. The count must then stay
		// fixed across a further 100 ms and frame, with the last index equal to count - 1.
		forever.cancel();
		Thread.sleep(50);
		DirectorStart.frame(director);
		int ticks = ticksOf(8).size();
		Thread.sleep(100);
		DirectorStart.frame(director);
		assertEquals(ticks, ticksOf(8).size());
		assertEquals("callScript(8, " + (ticks - 1) + ")", ticksOf(8).get(ticks - 1));
	}
}
