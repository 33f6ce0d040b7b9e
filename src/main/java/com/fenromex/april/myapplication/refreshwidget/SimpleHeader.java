/*
 * Draws the pull-to-refresh header as a circle followed by a state label, both centred together in
 * the band. stateChange stores the state and result text that ZrcListView pushes in, and draw
 * picks the label and circle from them. The circle is a growing arc while pulling, a spinning arc
 * while loading and a full circle otherwise; other states, such as rest, draw nothing.
 */
package com.fenromex.april.myapplication.refreshwidget;

// Default pull-to-refresh header: state text plus a circle.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

public class SimpleHeader implements Headable {

	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int textColor = 0xff666666;
	private int circleColor = 0xff33bbee;
	/**
	 * Starts at rest, so nothing is drawn until the list reports a pull.
	 */
	private int state = STATE_REST;
	private String result;

	public SimpleHeader(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * density);
		paint.setStrokeWidth(2 * density);
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	@Override
	public int getHeight() {
		return (int) (50 * density + 0.5f);
	}

	@Override
	public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
		String text;
		switch (state) {
			case STATE_PULL:
				text = "下拉刷新";
				break;
			case STATE_RELEASE:
				text = "松开刷新";
				break;
			case STATE_LOADING:
				text = "加载中...";
				break;
			case STATE_SUCCESS:
			case STATE_FAIL:
				// Success and fail both show the result text passed in with the state, or nothing
				// when it is null.
				text = result == null ? "" : result;
				break;
			default:
				return false;
		}
		float r = 8 * density, gap = 8 * density;
		float textWidth = paint.measureText(text);
		// Centres circle, gap and text as one block. For example, with left 0, right 300, density
		// 2 and 80px of text, the width is 32+16+80=128 and x=(300-128)/2=86.
		float x = (left + right - (2 * r + gap + textWidth)) / 2;
		float cy = (top + bottom) / 2f;
		oval.set(x, cy - r, x + 2 * r, cy + r);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(circleColor);
		if (state == STATE_LOADING) {
			float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000;
			canvas.drawArc(oval, start, 270, false, paint);
		} else if (state == STATE_PULL) {
			// the circle closes as the pull nears the release height
			canvas.drawArc(oval, -90, 360f * Math.min(1f, (bottom - top) / (float) getHeight()), false, paint);
		} else {
			canvas.drawOval(oval, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		// Moving the baseline by half of ascent plus descent centres the glyphs on cy.
		canvas.drawText(text, x + 2 * r + gap, cy - (paint.ascent() + paint.descent()) / 2, paint);
		// Only loading asks for another frame, since only that arc moves by itself.
		return state == STATE_LOADING;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void stateChange(int state, String result) {
		this.state = state;
		this.result = result;
	}

	/**
	 * Results are shown only inside the header, so nothing more is done here.
	 */
	@Override
	public void toastResultInOtherWay(Context context, int state) {
	}
}
