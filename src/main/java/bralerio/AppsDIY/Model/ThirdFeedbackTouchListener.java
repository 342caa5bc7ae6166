/*
 * Gives a button press feedback by lowering opacity to 0.7 on down and restoring it on up. A reset
 * delayed by 2500 ms through CommonFragment.handler undoes the dimming if the up event never
 * comes.
 */
package bralerio.AppsDIY.Model;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class ThirdFeedbackTouchListener implements View.OnTouchListener {
	private final Button button;

	ThirdFeedbackTouchListener(Button button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch(arg1.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				button.setAlpha(0.7f);
				CommonFragment.handler.postDelayed( new ThirdFeedbackResetRunnable(this, button), 2500 );
				break;
			} case MotionEvent.ACTION_UP : {
				button.setAlpha(1.0f);
				break;
			}
		}
		// Returning false lets the event continue to the button's click handling.
		return false;
	}
	
}
