/*
 * Restores full opacity to a button when run; SecondFeedbackTouchListener posts it 2500 ms after
 * dimming the button.
 */
package bralerio.AppsDIY.Model;

import android.widget.Button;

class SecondFeedbackResetRunnable implements Runnable {
	private final Button button;

	SecondFeedbackResetRunnable(SecondFeedbackTouchListener listener, Button button) {
		this.button = button;
	}

	@Override
	public void run() {
		button.setAlpha(1.0f);
	}
}
