// Stands in for the SmartRefreshLayout library: pull its list down at the top to refresh, up at the end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.events.CompositeListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private final float threshold = 64 * getResources().getDisplayMetrics().density;
	private CompositeListener listener;
	private boolean noMoreData;
	private float downY;
	private int pull; // 1 = pulling down at the top, -1 = pulling up at the end

	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the listener: onAction refreshes, onItem loads more. */
	public void setOnRefreshLoadMoreListener(CompositeListener listener) {
		this.listener = listener;
	}

	/** Finishes the refresh: the list slides back up. */
	public void finishRefresh() {
		getChildAt(0).animate().translationY(0);
	}

	/** Whether there is no more data to load; while true, pulling up does nothing. */
	public void setNoMoreData(boolean noMoreData) {
		// Only blocks the pull; SmartRefreshLayout also shows its no-more-data footer.
		this.noMoreData = noMoreData;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) return false;
		float dy = ev.getY() - downY;
		View list = getChildAt(0);
		pull = dy > touchSlop && !list.canScrollVertically(-1) ? 1
				: dy < -touchSlop && !noMoreData && !list.canScrollVertically(1) ? -1 : 0;
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View list = getChildAt(0);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (pull == 0) onInterceptTouchEvent(ev); // the list took no touch, so the pull starts here
				float dy = (ev.getY() - downY) / 2;
				list.setTranslationY(pull > 0 ? Math.max(0, dy) : pull < 0 ? Math.min(0, dy) : 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean far = Math.abs(list.getTranslationY()) >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP;
				// A load-more pull slides back at once; the library holds its footer out until
				// finishLoadMore.
				list.animate().translationY(far && pull > 0 ? threshold : 0);
				if (far && pull > 0) listener.onAction(this);
				if (far && pull < 0) listener.onItem(this);
				pull = 0;
				break;
		}
		return true;
	}
}
