/*
 * Inflates the three guide pages once in onCreate and keeps them in views. The ViewPager adapter
 * hands out those same View instances, adding a page to the container when the pager asks for it
 * and removing it when the page leaves. Only the third page has a click listener.
 */
package com.prinerex.carpool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinerex.carpool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，共三页，最后一页的"comein"进入WelcomeActivity
 */
public class GuideActivity extends Activity {
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent so the adapter can attach them to the pager's container later;
		// the order of these adds is the page order.
		views.add(inflater.inflate(R.layout.activity_guide1, null));
		views.add(inflater.inflate(R.layout.activity_guide2, null));
		views.add(inflater.inflate(R.layout.activity_guide3, null));

		// Index 2 is the third add above, so reordering or removing a page moves this listener.
		views.get(2).findViewById(R.id.comein).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, WelcomeActivity.class));
				// Finishing here keeps Back on the next screen from returning to the guide.
				finish();
			}
		});

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page View itself as the key, so an identity
				// comparison matches it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view stays in views, so it can be added again when the user swipes back to
				// it.
				container.removeView((View) object);
			}
		});
	}
}
