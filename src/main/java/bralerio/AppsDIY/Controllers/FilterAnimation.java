package bralerio.AppsDIY.Controllers;

import android.content.Context;
import android.view.View;

/**
 * Slides the content aside to show the language panel behind it, and back. Both views are handed
 * in after the first layout, when the panel's width is known.
 */
public class FilterAnimation {
	private final long duration;
	private View filterLayout;
	private View otherLayout;
	private boolean isOpen = false;

	public FilterAnimation(Context context) {
		duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
	}

	public void initializeFilterAnimations(View filterLayout) {
		this.filterLayout = filterLayout;
		filterLayout.setVisibility(View.INVISIBLE);
	}

	public void initializeOtherAnimations(View otherLayout) {
		this.otherLayout = otherLayout;
	}

	public void toggleSliding() {
		isOpen = !isOpen;
		if (isOpen)
			filterLayout.setVisibility(View.VISIBLE);
		otherLayout.animate().setDuration(duration)
				.translationX(isOpen ? filterLayout.getWidth() : 0).withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!isOpen)
							filterLayout.setVisibility(View.INVISIBLE);
					}
				});
	}
}
