/*
 * Contract for a pull-to-refresh header that draws into given bounds, reports its height and
 * current state, and is told of each state change along with a result string it can draw.
 */
package com.fenromex.april.myapplication.refreshwidget;

import android.content.Context;
import android.graphics.Canvas;

public interface Headable {

	/**
	 * These codes are what getState returns and what stateChange receives, numbered 0 to 5.
	 */
	public static final int STATE_REST=0;
	public static final int STATE_LOADING=1;
	public static final int STATE_SUCCESS=2;
	public static final int STATE_FAIL=3;
	public static final int STATE_PULL=4;
	public static final int STATE_RELEASE=5;


	//绘制多高的bounds
	int getHeight();

	/**
	 * Returning true asks for another redraw so the header can animate.
	 */
	boolean draw(Canvas canvas, int left, int top, int right, int bottom);

	//返回状态 0-1放下状态转为0表示还原完成。
	int getState();

	/**
	 * 状态变化就回调，修改你的状态。
	 * 整个过程状态为STATE_REST—>STATE_PULL—>STATE_RELEASE—>这时候松开刷新回调都STATE_LOADING—>STATE_SUCCESS/STATE_FAIL—>STATE_REST
	 * @param state  看静态变量都是code
	 * @param result 根据这个值你可以决定绘制什么
	 */
	void stateChange(int state,String result);

	/**
	 * 下拉刷新结束后如果是STATE_SUCCESS/STATE_FAIL需要对结果进行处理或者回调，那么你重写这个方法
	 */
	void toastResultInOtherWay(Context context,int state);

}
