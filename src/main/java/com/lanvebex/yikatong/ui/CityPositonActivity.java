/*
 * Lets the user pick a city. The list starts with the all-country entry, followed by each
 * non-blank, trimmed line of the raw city file read as UTF-8. Tapping an entry stores it in
 * MyApplication.curCity, where other screens read it, and closes the screen.
 */
package com.lanvebex.yikatong.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvebex.yikatong.R;
import com.lanvebex.yikatong.application.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * @功能简述 : 选择城市：全城及raw/china_city_name中的城市，选中后设为当前城市并返回
 */
public class CityPositonActivity extends BaseActivity {
	private ListView listView;
	private List<String> cities = new ArrayList<String>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.city);
	}

	@Override
	protected void findViewById() {
		listView = (ListView) findViewById(R.id.city_xListView);
	}

	@Override
	protected void processLogic() {
		cities.add(getString(R.string.all_country));
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped so that list positions map directly to indexes of cities
				// in the click handler.
				if (!"".equals(line.trim())) {
					cities.add(line.trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyApplication.curCity = cities.get(position);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}
}
