/*
 * Shows a two-step area picker: first a list of provinces, then the cities of the tapped province,
 * and returns "province city" to the caller as a result extra. The province and city arrays are
 * read from string-array resources once at start. One adapter is refilled for each step. The state
 * field decides whether a tap drills down or finishes, and whether Back closes the screen or
 * returns to provinces.
 */
package com.caltenex.huihua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltenex.huihua.R;
import com.caltenex.huihua.activity.base.BaseListActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChooseAreaActivity extends BaseListActivity {

	String[] provinces;
	String[] subCitiesKeys;
	ArrayList<String[]> subCities;
	AreaListAdapter adapter;
	/**
	 * Records which list the shared adapter is showing; it is set before each refill so that click
	 * and Back handling match what is on screen.
	 */
	int state = STATE_PROVINCES;
	String mainArea;
	String subArea;
	public static final String PICK_UP_DISTRICT_KEY = "PICK_UP_DISTRICT_KEY";
	private static final int STATE_PROVINCES = 0;
	private static final int STATE_CITIES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_list);

		setTitle(R.string.choose_area, true);

		// init must run first, because loadData ends by filling the adapter that init creates.
		init();
		loadData();
		hideFilterEt();

	}

	void loadData() {
		provinces = this.getResources().getStringArray(R.array.provinces);
		subCitiesKeys = this.getResources().getStringArray(
				R.array.subCities_keys);

		// City arrays are stored in the order of subCities_keys, and a province's cities are later
		// fetched by that province's list position. So that resource must list one key per
		// province, in the same order as the provinces.
		subCities = new ArrayList<String[]>();
		for (String str : subCitiesKeys) {
			String[] subCity = this.getResources().getStringArray(
					getCitiesResId(str));
			subCities.add(subCity);
		}

		backToProvinceState();
	}

	// Looks up the string-array resource id of the given name by reflection
	int getCitiesResId(String fieldName) {
		// Stays 0 when R.array has no field of that name or the field cannot be read; the error is
		// only logged.
		int resId = 0;
		try {
			Field f = R.array.class.getField(fieldName);
			resId = f.getInt(null);
		} catch (Exception e) {
			Log.e("reflect wrong", "");
		}

		return resId;
	}

	void init() {
		adapter = new AreaListAdapter();
		setAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (state == STATE_PROVINCES) {
					state = STATE_CITIES;
					// The province name is read before setData swaps the list, since getItem reads
					// whichever array is current.
					mainArea = (String) adapter.getItem(position);
					String[] cities = subCities.get(position);

					adapter.setData(cities);

					adapter.notifyDataSetChanged();
				} else {
					subArea = (String) adapter.getItem(position);
					finishWithResult();
				}
			}

		});
	}

	private void finishWithResult() {
		Intent it = new Intent();

		// Province and city are joined with one space, so "A" and "B" are returned as "A B".
		it.putExtra(PICK_UP_DISTRICT_KEY, mainArea + " " + subArea);
		setResult(RESULT_OK, it);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// From the city list, Back returns to the provinces instead of closing the screen.
		if (state == STATE_PROVINCES) {
			super.onBackPressed();
		} else {
			backToProvinceState();
		}
	}

	private void backToProvinceState() {
		this.state = STATE_PROVINCES;
		adapter.setData(provinces);
		adapter.notifyDataSetChanged();
	}

	private class AreaListAdapter extends BaseAdapter {

		/**
		 * Starts empty rather than null, so getCount works before setData is first called.
		 */
		private String[] strs = {};

		public void setData(String[] strs) {
			this.strs = strs;
		}

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;

			// A recycled row is reused with its cached Holder. Otherwise a new row is inflated and
			// tagged with a new Holder, so later reuse skips findViewById.
			View contentView = convertView;
			if (contentView != null) {
				holder = (Holder) contentView.getTag();
			} else {
				contentView = LayoutInflater.from(ChooseAreaActivity.this)
						.inflate(R.layout.adapter_view_area_item, parent,
								false);
				holder = new Holder(contentView);
				contentView.setTag(holder);
			}

			holder.tv.setText((String) getItem(position));

			return contentView;
		}

		private class Holder {
			private TextView tv;

			public Holder(View view) {
				tv = (TextView) view.findViewById(R.id.areaTv);
			}
		}

	}

}
