/*
 * A ListView that draws a pull header above its rows and a load-more footer below them. A downward
 * drag at the top becomes the pull height, which shifts both the drawn rows and incoming touches,
 * and drives the Headable through rest, pull, release and loading. The caller ends a refresh with
 * setRefreshSuccess or setRefreshFail, and the result returns to rest after REST_DELAY. Load-more
 * reserves footer space in the bottom padding, fires its listener when the last row is visible,
 * then waits for setLoadMoreSuccess or stopLoadMore. A data observer counts new rows so
 * layoutChildren can animate them in.
 */
package com.fenromex.april.myapplication.refreshwidget;

// Pull-to-refresh / load-more list: draws a Headable above the rows and a Footable below them.

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenromex.april.myapplication.refreshutil.APIUtil;

public class ZrcListView extends ListView {

	public static interface OnStartListener {
		void onStart();
	}

	/**
	 * Milliseconds a success or fail result stays shown before toRest clears it.
	 */
	private static final long REST_DELAY = 800;

	private Headable headable;
	private Footable footable;
	private OnStartListener refreshListener, loadMoreListener;
	private int topAnim, bottomAnim;

	private int headState = Headable.STATE_REST;
	private float pull;         // height of the header band above the first row, in px
	private boolean pulling;    // the current gesture is pulling the header
	/**
	 * Raw screen Y of the previous event; raw values are used because dispatchTouchEvent offsets
	 * the local coordinates by pull.
	 */
	private float lastY;

	/**
	 * loadMoreOn means the feature is enabled; loadMoreRunning means the listener has fired and
	 * its result is still awaited.
	 */
	private boolean loadMoreOn, loadMoreRunning;
	/**
	 * Padding from layout or XML, kept so footer space is added to it rather than piling up.
	 */
	private int basePaddingBottom;

	private ListAdapter adapter;
	private int lastCount, animTop, animBottom;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable toRest = new Runnable() {
		@Override
		public void run() {
			// Only a result still on show is cleared; if a pull or refresh has begun since, the
			// state differs and this late reset does nothing.
			if (headState == Headable.STATE_SUCCESS || headState == Headable.STATE_FAIL) {
				pull = 0;
				setState(Headable.STATE_REST, null);
			}
		}
	};
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Growth during a running load-more is animated at the bottom, any other growth at the
			// top. For example, lastCount 20 and count 30 while load-more runs and no refresh
			// loads gives animBottom 10, so the last 10 rows animate in. A shrinking list only
			// updates lastCount.
			int count = adapter.getCount();
			if (count > lastCount) {
				if (headState != Headable.STATE_LOADING && loadMoreRunning) {
					animBottom = count - lastCount;
				} else {
					animTop = count - lastCount;
				}
			}
			lastCount = count;
		}

		@Override
		public void onInvalidated() {
			lastCount = adapter.getCount();
		}
	};

	public ZrcListView(Context context) {
		this(context, null);
	}

	public ZrcListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Taken once, before any footer space is added.
		basePaddingBottom = getPaddingBottom();
	}

	public void setHeadable(Headable headable) {
		this.headable = headable;
		invalidate();
	}

	public void setFootable(Footable footable) {
		this.footable = footable;
		updateFooterSpace();
	}

	public void setItemAnimForTopIn(int animRes) {
		topAnim = animRes;
	}

	public void setItemAnimForBottomIn(int animRes) {
		bottomAnim = animRes;
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer to the new adapter; lastCount starts at its current size so rows
		// already there are not animated.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		lastCount = adapter == null ? 0 : adapter.getCount();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
	}

	/** Shows the header loading and calls the refresh listener, unless a refresh is already loading. */
	public void refresh() {
		if (headState == Headable.STATE_LOADING) {
			return;
		}
		// Drops a pending reset so it cannot end this new loading state.
		handler.removeCallbacks(toRest);
		// Holds the band at exactly the header's height while loading.
		pull = headHeight();
		setState(Headable.STATE_LOADING, null);
		if (refreshListener != null) {
			refreshListener.onStart();
		}
	}

	public void setRefreshSuccess(String msg) {
		showResult(Headable.STATE_SUCCESS, msg);
	}

	public void setRefreshFail(String msg) {
		showResult(Headable.STATE_FAIL, msg);
	}

	/**
	 * Only enables load-more; the listener fires later, from checkLoadMore, once the last row
	 * shows.
	 */
	public void startLoadMore() {
		loadMoreOn = true;
		updateFooterSpace();
		requestLayout();
	}

	/**
	 * Keeps load-more on but clears running, so reaching the last row again fires the listener
	 * again.
	 */
	public void setLoadMoreSuccess() {
		loadMoreOn = true;
		loadMoreRunning = false;
		updateFooterSpace();
		requestLayout();
		invalidate();
	}

	/**
	 * Turns load-more off and removes the footer space.
	 */
	public void stopLoadMore() {
		loadMoreOn = false;
		loadMoreRunning = false;
		updateFooterSpace();
		invalidate();
	}

	private void showResult(int state, String msg) {
		handler.removeCallbacks(toRest);
		pull = headHeight();
		setState(state, msg);
		if (headable != null) {
			headable.toastResultInOtherWay(getContext(), state);
		}
		// The result stays for REST_DELAY, then toRest returns the header to rest.
		handler.postDelayed(toRest, REST_DELAY);
	}

	private void setState(int state, String msg) {
		headState = state;
		if (headable != null) {
			headable.stateChange(state, msg);
		}
		invalidate();
	}

	private int headHeight() {
		return headable == null ? 0 : headable.getHeight();
	}

	// the footer's height stays reserved below the last row while load-more is on
	private void updateFooterSpace() {
		// For example, with density 2 and SimpleFooter the bottom padding becomes
		// basePaddingBottom + 100.
		int extra = (loadMoreOn || loadMoreRunning) && footable != null ? footable.getHeight() : 0;
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), basePaddingBottom + extra);
	}

	private void checkLoadMore() {
		int count = getCount();
		// Fires once per run: loadMoreRunning blocks repeats until setLoadMoreSuccess or
		// stopLoadMore clears it, and an empty list never triggers it.
		if (loadMoreOn && !loadMoreRunning && count > 0 && getLastVisiblePosition() == count - 1) {
			loadMoreRunning = true;
			invalidate();
			if (loadMoreListener != null) {
				loadMoreListener.onStart();
			}
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (animTop > 0 || animBottom > 0) {
			int first = getFirstVisiblePosition(), count = getCount();
			for (int i = 0; i < getChildCount(); i++) {
				int pos = first + i;
				// Positions below animTop are new top rows and those in the last animBottom
				// positions new bottom rows; a resource id of 0 means no animation.
				int anim = pos < animTop ? topAnim : pos >= count - animBottom ? bottomAnim : 0;
				if (anim != 0) {
					getChildAt(i).startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
				}
			}
			// Reset so each animation plays once, not on every later layout.
			animTop = animBottom = 0;
		}
		// Also checked after layout, since new data or a new adapter can bring the last row into
		// view without a scroll.
		checkLoadMore();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkLoadMore();
	}

	private boolean atTop() {
		// At top means the first row is shown and not scrolled above the top padding; an empty
		// list counts as at top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	// states a pull gesture may move between
	private boolean isFree() {
		// Loading, success and fail are left out so a drag cannot disturb a refresh or a shown
		// result.
		return headState == Headable.STATE_REST || headState == Headable.STATE_PULL
				|| headState == Headable.STATE_RELEASE;
	}

	// rows are drawn shifted down by the header band, so touches are shifted back
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// For example, with pull 120 a touch at y 300 reaches the rows as y 180, where they are
		// drawn; the event is then shifted back for the caller.
		int shift = (int) pull;
		ev.offsetLocation(0, -shift);
		boolean handled = super.dispatchTouchEvent(ev);
		ev.offsetLocation(0, shift);
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Remembered here as well because a child may consume the DOWN, in which case
			// onTouchEvent does not see it.
			lastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getRawY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				lastY = y;
				// A pull starts only on a downward move at the top with a header that has height;
				// once pulling, moves in either direction carry it on.
				if (isFree() && headHeight() > 0 && (pulling || (dy > 0 && atTop()))) {
					if (!pulling) {
						pulling = true;
						// A cancel sent to ListView's own handling stops its scrolling and row
						// pressing once the gesture becomes a pull.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// Finger travel is halved and the band capped at three header heights. For
					// example, header 100, pull 90 and dy 30 give pull 105, past the header
					// height, so the state becomes release.
					pull = Math.max(0, Math.min(pull + dy / 2, 3 * headHeight()));
					int state = pull <= 0 ? Headable.STATE_REST
							: pull >= headHeight() ? Headable.STATE_RELEASE : Headable.STATE_PULL;
					if (state != headState) {
						setState(state, null);
					} else {
						invalidate();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					// Only a real UP in release starts a refresh; a cancel or a short pull springs
					// back to rest.
					if (headState == Headable.STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
						refresh();
					} else if (isFree()) {
						pull = 0;
						setState(Headable.STATE_REST, null);
					}
					// Consumed so ListView does not treat the end of a pull as a click.
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int shift = (int) pull;
		// Set when the header or footer asks to be drawn again, as a spinning arc does.
		boolean again = false;
		canvas.save();
		// Rows are drawn shifted down by pull, leaving the band at the top for the header.
		canvas.translate(0, shift);
		super.dispatchDraw(canvas);
		int count = getCount(), children = getChildCount();
		// The footer is drawn just under the last child inside the shifted canvas, so it moves
		// with the rows, and only while load-more runs and the last row is on screen.
		if (footable != null && loadMoreRunning && children > 0 && getLastVisiblePosition() == count - 1) {
			int top = getChildAt(children - 1).getBottom();
			again = footable.draw(canvas, getPaddingLeft(), top, getWidth() - getPaddingRight(), top + footable.getHeight());
		}
		canvas.restore();
		// The header is drawn after restore, in the unshifted band from the top padding down by
		// pull, and clipped so it cannot spill over the rows.
		if (headable != null && shift > 0) {
			int top = getPaddingTop();
			canvas.save();
			canvas.clipRect(0, top, getWidth(), top + shift);
			again |= headable.draw(canvas, getPaddingLeft(), top, getWidth() - getPaddingRight(), top + shift);
			canvas.restore();
		}
		if (again) {
			// postInvalidateOnAnimation ties the next frame to the display's refresh when
			// APIUtil.isSupport accepts JELLY_BEAN; otherwise plain invalidate is used.
			if (APIUtil.isSupport(Build.VERSION_CODES.JELLY_BEAN)) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}
}
