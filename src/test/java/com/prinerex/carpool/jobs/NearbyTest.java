package com.prinerex.carpool.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.map.CopyOfMapActivity;
import com.prinerex.carpool.activity.nearby.NearbyActivity;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.host.AppHost;

import java.util.List;

import org.junit.Test;

public class NearbyTest extends AppHost {

	@Test
	public void nearbyTabListsTheOtherRoleAndARowOpensItsRoute() throws Exception {
		user("li", "13800000001");
		user("wang", "13800000002");
		user("zhao", "13800000003");
		trip("1", "0", "天安门", "国贸");
		trip("2", "1", "王府井", "北京西站");
		trip("3", "0", "西单", "三里屯");
		MainTabActivity main = launch(MainTabActivity.class, new Intent());
		Activity nearby = screen(main);
		assertTrue(nearby instanceof NearbyActivity);
		service();
		fix(39.9087, 116.3975);
		later(1000);
		waitFor(() -> shown(nearby).matches("(?s).*li.*天安门.*国贸.*zhao.*西单.*"));
		assertFalse(shown(nearby).contains("wang"));

		nearby.findViewById(R.id.passenger).performClick();
		waitFor(() -> shown(nearby).matches("(?s).*wang.*王府井.*北京西站.*"));
		assertFalse(shown(nearby).contains("li") || shown(nearby).contains("zhao"));
		nearby.findViewById(R.id.driver).performClick();
		waitFor(() -> shown(nearby).contains("zhao"));
		assertFalse(shown(nearby).contains("wang"));

		((ListView) nearby.findViewById(R.id.listview)).performItemClick(null, 2, 0);
		CopyOfMapActivity map = next(CopyOfMapActivity.class);
		assertEquals("103", ((NearInfo) map.getIntent().getSerializableExtra("info")).getNEARINFOID());
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		waitFor(() -> amap.getRoute().size() == 2);
		List<LatLng> route = amap.getRoute();
		assertEquals(39.9131, route.get(0).latitude, 1e-6);
		assertEquals(116.3742, route.get(0).longitude, 1e-6);
		assertEquals(39.9327, route.get(1).latitude, 1e-6);
		assertEquals(116.4547, route.get(1).longitude, 1e-6);
	}
}
