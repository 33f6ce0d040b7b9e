/*
 * Contract for a footer that draws itself into given bounds, reports the height it used, and says
 * whether to redraw.
 */
package com.fenromex.april.myapplication.refreshwidget;

import android.graphics.Canvas;

public interface Footable {
	/**
	 * 回调这个方法来知道绘制了多高
	 * 每次Layout都会执行
	 */
	int getHeight();

	/**
	 * 绘制完后返回true则刷新界面添加动画
	 */
	boolean draw(Canvas canvas, int left, int top, int right, int bottom);
}
