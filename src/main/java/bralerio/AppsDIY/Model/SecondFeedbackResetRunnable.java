package bralerio.AppsDIY.Model;

import android.widget.Button;

/**
 * Puts the button back to full opacity. The listener argument is not stored.
 */
class SecondFeedbackResetRunnable implements Runnable {
	private final Button bb;

	SecondFeedbackResetRunnable(SecondFeedbackTouchListener listener, Button bb) {
		this.bb = bb;
	}

	@Override
	public void run() {
		bb.setAlpha(1.0f);
	}
}
