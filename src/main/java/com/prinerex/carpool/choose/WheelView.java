/*
 * A vertical picker that draws strings from a WheelAdapter around the current item and turns drags
 * into one-item steps. currentItem changes only through setCurrentItem, which wraps in cyclic mode
 * or clamps otherwise and notifies the change listeners. Scroll listeners hear a start on the
 * first move of a gesture and a finish on up or cancel. dragged holds the leftover drag smaller
 * than one row and shifts the drawn text, so rows follow the finger between steps.
 */
package com.prinerex.carpool.choose;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {

	/** 同时显示的条目数 */
	private static final int VISIBLE_ITEMS = 5;

	/** 文字大小（像素），为0时用默认大小 */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private boolean cyclic;
	private String label;
	private int currentItem;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	// 未满一个条目高度的拖动距离，向上为正
	private float dragged;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Resets to the first item without notifying change listeners; requestLayout is needed
		// because the measured width depends on the item texts.
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时，循环则绕回，否则取最近的一端
	 */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Java's % keeps the sign, hence the added count: with count 12, index -1 gives (-1 +
			// 12) % 12 = 11, and index 13 gives 1.
			index = (index % count + count) % count;
		} else {
			// With count 12, index 15 becomes 11 and index -3 becomes 0.
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Setting the same index fires no listeners and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textSize() {
		if (TEXT_SIZE > 0) {
			return TEXT_SIZE;
		}
		// Default is 18sp converted to pixels at the current density, e.g. 36px at density 2.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		// Row height is 1.8 times the text size, truncated: 36px text gives 64.8, so 64px rows.
		return (int) (textSize() * 1.8f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize());
		float w = 0;
		for (int i = 0; i < count(); i++) {
			String s = adapter.getItem(i);
			// The measured width fits the widest item with the label appended, even though only
			// the centre row shows the label.
			w = Math.max(w, paint.measureText(s + (label == null ? "" : label)));
		}
		// One row height is added as extra horizontal room on top of the widest text.
		int width = (int) w + itemHeight() + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact or at-most constraint from the parent override these preferred
		// sizes.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		int ih = itemHeight();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// 当前条目的高亮底色
		paint.setColor(0x22000000);
		canvas.drawRect(0, cy - ih / 2f, getWidth(), cy + ih / 2f, paint);

		paint.setTextSize(textSize());
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of ascent plus descent centres the glyphs vertically on cy; subtracting
		// dragged moves every row up as the finger moves up.
		float base = cy - (paint.ascent() + paint.descent()) / 2 - dragged;
		// half is 3, so i runs from -3 to 3: seven rows, one beyond the five visible at each edge,
		// so a row sliding in during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(i == 0 ? 0xff000000 : 0xff888888);
			canvas.drawText(text, cx, base + i * ih, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			scrolling = false;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical gesture once the wheel
				// has the down event.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			// Moving the finger up makes dragged grow, which steps toward later items.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// 每拖过一个条目高度转动一格，向上拖到下一项
			int ih = itemHeight();
			// With 64px rows and dragged at 150, this steps forward twice and leaves 22 in
			// dragged.
			while (Math.abs(dragged) >= ih) {
				int step = dragged > 0 ? 1 : -1;
				int next = currentItem + step;
				// At an end of a non-cyclic wheel the leftover drag is discarded, so the text does
				// not slide past the last item.
				if (!cyclic && (next < 0 || next >= count())) {
					dragged = 0;
					break;
				}
				// Each step goes through setCurrentItem, so change listeners hear every
				// intermediate item, not just the final one.
				setCurrentItem(next);
				dragged -= step * ih;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the partial drag is dropped, snapping the text back onto the current row.
			dragged = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : scrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			invalidate();
			break;
		}
		// Consuming every action keeps this view receiving the move and up events of the gesture.
		return true;
	}
}
