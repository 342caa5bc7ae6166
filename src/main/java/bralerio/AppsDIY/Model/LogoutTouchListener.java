/*
 * Gives the logout button press feedback: opacity drops to 0.7 on down and returns to 1.0 on up. A
 * delayed reset after 2500 ms covers touches that end without an up event.
 */
package bralerio.AppsDIY.Model;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

class LogoutTouchListener implements View.OnTouchListener {
	private final Button finallogout;

	LogoutTouchListener(Button finallogout) {
		this.finallogout = finallogout;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		switch(arg1.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				finallogout.setAlpha(0.7f);
				CommonFragment.handler.postDelayed( new LogoutResetRunnable(this, finallogout), 2500 );
				break;
			} case MotionEvent.ACTION_UP : {
				finallogout.setAlpha(1.0f);
				break;
			}
		}
		// False keeps the event unconsumed so click listeners on the logout button still fire.
		return false;
	}
	
}
