/*
 * A ListView with pull-to-refresh. onTouchEvent tracks raw finger movement and, while the list is
 * at its top, grows the header by changing its top padding. On release it either collapses the
 * header or, if the header was pulled past its content height, enters the refreshing state and
 * calls the listener's onRefresh. The caller must call stopRefresh when its load ends; until then
 * the header stays open and touches do not change it.
 */
package com.prinerex.carpool.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerex.carpool.R;

/**
 * The header is a list header, so the adapter's rows start at position 1. Its visible height is set
 * through a negative top padding, which slides the content in from above.
 */
public class XListView extends ListView {

	// 下拉距离与手指移动距离之比
	private static final float OFFSET_RATIO = 1.8f;

	private LinearLayout header;
	private View headerContent;
	private TextView hintView;
	private TextView timeView;
	private int visibleHeight;
	/**
	 * -1 means no finger position is being tracked; it is reset on every release.
	 */
	private float lastY = -1;
	private boolean enablePullRefresh = true;
	private boolean refreshing;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		hintView = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		timeView = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Collapsed before it is added, so the list never shows an open header first.
		setVisibleHeight(0);
		// A null data object and isSelectable false mean the header cannot be selected or clicked
		// as a row.
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		// The header row stays in the list; only its content is hidden, and no new pull will
		// start.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	public void stopRefresh() {
		// Only acts while refreshing, so extra calls do nothing.
		if (refreshing) {
			refreshing = false;
			hintView.setText(R.string.xlistview_header_hint_normal);
			setVisibleHeight(0);
		}
	}

	private int contentHeight() {
		// Before the first layout the measured height is 0, so the declared layout height is used,
		// or 60dip when that is not a fixed size.
		if (headerContent.getMeasuredHeight() > 0) {
			return headerContent.getMeasuredHeight();
		}
		int h = headerContent.getLayoutParams() == null ? 0 : headerContent.getLayoutParams().height;
		return h > 0 ? h : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
	}

	private void setVisibleHeight(int height) {
		visibleHeight = Math.max(0, height);
		// The top padding is the visible height minus the content height: with content 120,
		// visible 0 gives -120 and hides the header, while visible 120 gives 0 and shows all of
		// it.
		header.setPadding(header.getPaddingLeft(), visibleHeight - contentHeight(),
				header.getPaddingRight(), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when a gesture arrives without a down event here, so the first move
		// does not jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only when the header row is the first visible one and either the header is
			// already open or the finger moves down; this lets an upward move shrink an open
			// header.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (visibleHeight > 0 || deltaY > 0)) {
				// The header follows the finger at OFFSET_RATIO: a 90px move adds 50px.
				setVisibleHeight(visibleHeight + (int) (deltaY / OFFSET_RATIO));
				hintView.setText(visibleHeight > contentHeight() ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned to its top while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// Releasing during a refresh leaves the open header alone.
			if (!refreshing) {
				if (enablePullRefresh && visibleHeight > contentHeight()) {
					refreshing = true;
					hintView.setText(R.string.xlistview_header_hint_loading);
					// The header stays open at exactly its content height until stopRefresh.
					setVisibleHeight(contentHeight());
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// The ListView still receives every event, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
