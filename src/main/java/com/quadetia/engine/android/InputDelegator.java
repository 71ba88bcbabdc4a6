/*
 * Base touch handler holding a MyRenderer; onTouchEvent returns false, leaving every event
 * unconsumed unless a subclass overrides it.
 */
package com.quadetia.engine.android;

import android.view.MotionEvent;

public class InputDelegator {
	protected MyRenderer m_renderer = null;
	public InputDelegator( MyRenderer renderer ) {
		m_renderer = renderer;
	}
	
	public boolean onTouchEvent( final MotionEvent event ) {
		return false;		
	}
	
}
