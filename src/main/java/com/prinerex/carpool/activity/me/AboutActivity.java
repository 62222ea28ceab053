/*
 * Screen with a back button and a feedback link. Tapping feedback builds a URL from URL.CommonUrl
 * plus the phone value saved in preferences, then opens it with an ACTION_VIEW intent.
 */
package com.prinerex.carpool.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.feedback)
	private TextView feedback;
	@ViewInject(R.id.back)
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.back, R.id.feedback })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishView();
			break;
		case R.id.feedback:
			String url = URL.CommonUrl;
			// A null or blank base URL makes the feedback tap do nothing.
			if (url != null && !url.trim().equals("")) {
				// Appended as-is, so the base URL must already end ready for query parameters, and
				// the stored phone value is not encoded.
				url += "path=liuyan&param1="
						+ MySharedPreferences.getValueByKey(this, "phone");
				openBrowser(url);
			}
			break;
		default:
			break;
		}
	}

	protected void openBrowser(String httpUrl) {
		Uri uri = Uri.parse(httpUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Hands the URL to whichever app handles ACTION_VIEW for it.
		startActivity(intent);
	}
}
