/*
 * Repeating timer that, every delay milliseconds, queues a GL-thread call to the script callback
 * listener with a running count. With iterator 3, the callback gets 0, 1 and 2, and the next tick
 * cancels the timer; iterator 0 never stops by itself.
 */
package com.quadetia.engine.android;

import java.util.Timer;
import java.util.TimerTask;

public class GorillaTimer {
	private int count = 0;
	private int delay;
	private int listener;
	private int iterator;
	public int getListener() {
		return listener;
	}
	public void setListener(int listener) {
		this.listener = listener;
	}
	private final Timer timer;
	
	
	public GorillaTimer(int d, int ls, int it){
		System.out.println("Create Timer, delay : "+ d +", listener = " +ls+", iterator == "+it);
		delay = d;
		listener = ls;
		iterator = it;
		timer = new Timer();
		perform();
	}
	
	public void perform(){	
		
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				Director.instance.runOnGLThread(new Runnable() {						
					@Override
					public void run() {							
						// an iterator of 0 means the timer repeats forever
						if ( iterator == 0  || count < iterator ) {
							Director.callScript(listener, count);
							count++;
						} else {
							// Runnables already queued on the GL thread still run after cancel and
							// end up here again.
							GorillaTimer.this.cancel();
						}
					}
				});	
			}
		}, delay, delay);		
	}


	public void cancel(){
		timer.cancel();
	}
}
