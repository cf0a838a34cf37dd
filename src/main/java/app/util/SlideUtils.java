/*
 * Slides a view vertically: animated out to the bottom edge of the display, animated back to its
 * laid-out position, or moved straight off screen with no animation.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class SlideUtils {

	/**
	 * Animates translationY back to 0. setListener(null) clears a listener left on the view's
	 * shared animator by hideSlidingView, which would otherwise make the view invisible when this
	 * animation ends. Visibility itself is not changed here.
	 */
	public static void showSlidingView(final View slidingView) {
		slidingView.animate()
				.translationY(0)
				.setListener(null)
				.start();
	}

	public static void hideSlidingView(final View slidingView) {
		Point size = new Point();
		((WindowManager) slidingView.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()
				.getSize(size);

		// Negative while the view is on screen; moving by its negation lands the top edge at the
		// display height, so a y of 400 on a 1920-pixel display moves the view down by 1520.
		float yTranslation = slidingView.getY() - size.y;
		slidingView.animate()
				.translationYBy(-yTranslation)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						slidingView.setVisibility(View.INVISIBLE);
					}
				})
				.start();
	}

	public static void moveViewOffscreen(final View slidingView) {
		Point size = new Point();
		((WindowManager) slidingView.getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay()
				.getSize(size);

		// setTranslationY sets the value rather than adding to it, and getY includes the current
		// translation, so the top edge ends at the display height only when the translation starts
		// at 0.
		float yTranslation = slidingView.getY() - size.y;
		slidingView.setTranslationY(-yTranslation);
	}
}
