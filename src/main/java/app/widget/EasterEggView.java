/*
 * Animates snow by redrawing itself every frame. Flake positions, sizes and speeds live in
 * parallel arrays indexed by flake. They are seeded on the first draw that has a real size, and
 * each draw paints every flake and then advances it.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import app.util.ExtendedRandom;

/**
 * The help screen's easter egg: snow falling over the whole screen, drawn as white flakes on a dark
 * veil. Each flake starts at a random place and falls at its own speed; one that leaves the bottom
 * comes back at the top.
 */
public class EasterEggView extends View {

	private static final int FLAKES = 80;

	private final ExtendedRandom random = new ExtendedRandom();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float[] x = new float[FLAKES];
	private final float[] y = new float[FLAKES];
	private final float[] radius = new float[FLAKES];
	private final float[] speed = new float[FLAKES];
	/**
	 * Set once the arrays are seeded; the width and height seen at that first draw set the
	 * starting positions.
	 */
	private boolean started;

	public EasterEggView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
	}

	private void start(int width, int height) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < FLAKES; i++) {
			x[i] = random.randomFloat(width);
			y[i] = random.randomFloat(height);
			// Radius and speed are dp values multiplied by density, e.g. at density 2 a radius
			// lies between 3 and 8 px and a flake moves 2 to 8 px per frame.
			radius[i] = random.randomFloatRange(1.5f, 4f) * density;
			speed[i] = random.randomFloatRange(1f, 4f) * density;
		}
		started = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is 0, so seeding and drawing wait for a real size.
		if (width == 0 || height == 0) return;
		if (!started) start(width, height);

		canvas.drawColor(Color.argb(140, 0, 0, 40));
		for (int i = 0; i < FLAKES; i++) {
			canvas.drawCircle(x[i], y[i], radius[i], paint);
			y[i] += speed[i];
			// A flake wraps only when its top edge has passed the bottom, and it re-enters at
			// minus its radius so it slides in from above at a new random x.
			if (y[i] - radius[i] > height) {
				y[i] = -radius[i];
				x[i] = random.randomInt(width);
			}
		}
		// Schedules the next frame, so every draw leads to another.
		postInvalidateOnAnimation();
	}
}
