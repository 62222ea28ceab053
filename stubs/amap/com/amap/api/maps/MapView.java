// Stand-in for the AMap 3D map SDK's MapView: a plain view that paints the route and the markers around
// the camera centre at a fixed scale and holds the one shown info window as its child.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private AMap map;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Marker infoMarker;
	private View infoWindow;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.keep(context);
		map = new AMap(this);
		setWillNotDraw(false);
	}

	public AMap getMap() {
		return map;
	}

	// 没有原生渲染, 生命周期无事可做
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** 换上marker的信息窗口(view为null时只关掉旧的), 点击交给地图的监听 */
	void setInfoWindow(final Marker marker, View view) {
		if (infoWindow != null)
			removeView(infoWindow);
		infoMarker = view == null ? null : marker;
		infoWindow = view;
		if (view == null)
			return;
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (map.infoWindowClickListener != null)
					map.infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the route and markers are drawn over a flat colour, with no map tiles or zoom,
		// unlike AMap's MapView, which renders the map itself.
		float dp = getResources().getDisplayMetrics().density;
		canvas.drawColor(0xFFF2EFE9);
		paint.setColor(0xFF2F7DE1);
		paint.setStrokeWidth(5 * dp);
		for (int i = 1; i < map.route.size(); i++) {
			float[] a = point(map.route.get(i - 1)), b = point(map.route.get(i));
			canvas.drawLine(a[0], a[1], b[0], b[1], paint);
		}
		for (Marker m : map.markers) {
			float[] a = point(m.getPosition());
			BitmapDescriptor icon = m.getOptions().getIcon();
			Bitmap b = icon == null ? null : icon.getBitmap();
			if (b != null)
				canvas.drawBitmap(b, a[0] - b.getWidth() / 2f, a[1] - b.getHeight(), null);
			else
				canvas.drawCircle(a[0], a[1], 6 * dp, paint);
		}
	}

	/** 相机中心在屏幕中央, 屏幕宽约0.2个纬度 */
	private float[] point(LatLng p) {
		LatLng c = map.target;
		float scale = getWidth() / 0.2f;
		return new float[] {
				getWidth() / 2f + (float) ((p.longitude - c.longitude) * scale * Math.cos(Math.toRadians(c.latitude))),
				getHeight() / 2f - (float) ((p.latitude - c.latitude) * scale) };
	}
}
