/*
 * Draws the load-more indicator as a 270-degree arc of radius 10dp with a 2dp stroke, centred in
 * the band it is given; the start angle follows uptime, so one full turn takes a second.
 */
package com.fenromex.april.myapplication.refreshwidget;

// Default load-more footer: a spinning arc.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public class SimpleFooter implements Footable {

	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public SimpleFooter(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(0xff33bbee);
	}

	public void setCircleColor(int color) {
		paint.setColor(color);
	}

	@Override
	public int getHeight() {
		// 50dp rounded to the nearest pixel, e.g. density 3 gives 150.
		return (int) (50 * density + 0.5f);
	}

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		float r = 10 * density;
		float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
		canvas.drawArc(oval, start, 270, false, paint);
		// Returning true asks the list to draw again, which keeps the arc turning.
		return true;
	}
}
