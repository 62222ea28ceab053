/*
 * Binds each NearInfo to an item_nearbydetail row showing avatar, name, start place, end place and
 * departure time, reusing row views through a ViewHold stored as the view tag. items is the
 * caller's list object itself, so callers that change it must then call notifyDataSetChanged.
 */
package com.prinerex.carpool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.bean.NearInfo;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;

import java.util.List;

public class NearInfoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public and shared with the caller; getCount and getView read it on each call.
	 */
	public List<NearInfo> items;
	private LayoutInflater inflater;

	public NearInfoAdapter(Context c, List<NearInfo> list) {
		this.context = c;
		this.items = list;
		this.inflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		// View lookups happen once per inflated row; recycled rows reuse the cached holder.
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.item_nearbydetail, null);
			hold.headpic = (CircularImage) convertView
					.findViewById(R.id.headpic);
			hold.name = (TextView) convertView.findViewById(R.id.name);
			hold.start = (TextView) convertView.findViewById(R.id.start);
			hold.end = (TextView) convertView.findViewById(R.id.end);
			hold.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		NearInfo m = items.get(position);
		// HEADPIC is one-based: "3" selects Utils.heads[2]; a non-numeric value throws
		// NumberFormatException, and "0" or a value past the array length throws an index error.
		hold.headpic.setImageResource(Utils.heads[Integer.parseInt(m
				.getHEADPIC()) - 1]);
		hold.name.setText(m.getUSERNAME());
		hold.start.setText(m.getSPLACE());
		hold.end.setText(m.getEPLACE());
		hold.time.setText(Utils.getDate13(m.getGOTIME()));
		return convertView;

	}

	static class ViewHold {
		private CircularImage headpic;
		private TextView name;
		private TextView start;
		private TextView end;
		private TextView time;

	}
}
