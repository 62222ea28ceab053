/*
 * Clips the ImageView's normal drawing to a circle centred in the view with a radius of half the
 * shorter side; a 100 by 80 view draws inside a circle of radius 40. The path is rebuilt on every
 * draw, so size changes are followed, and save/restore keeps the clip from affecting drawing after
 * this view.
 */
package com.prinerex.carpool.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImage extends ImageView {

	private Path path = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 只在中间的圆里画图
		int w = getWidth(), h = getHeight();
		path.reset();
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
