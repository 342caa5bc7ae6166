/*
 * Returns the logout button to full opacity when run; LogoutTouchListener posts it on
 * CommonFragment.handler 2500 ms after a press.
 */
package bralerio.AppsDIY.Model;

import android.widget.Button;

class LogoutResetRunnable implements Runnable {
	private final Button finallogout;

	LogoutResetRunnable(LogoutTouchListener listener, Button finallogout) {
		this.finallogout = finallogout;
	}

	@Override
	public void run() {
		finallogout.setAlpha(1.0f);
	}
}
