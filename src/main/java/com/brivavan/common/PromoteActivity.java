/*
 * Shows the daily rewards as a list and grants each reward at most once a day. onCreate opens
 * Storage under the intent's app_key, then rebuilds the static beans from the reward_names and
 * reward_points arrays and the stored day stamps. A tap compares the bean's stamp with today(); if
 * they differ it stamps the bean, saves, and pays the static handler. The handler must be set
 * before any reward is tapped.
 */
package com.brivavan.common;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brivavan.soldierofgloryfree.R;

/** The reward view: today's rewards, each to be taken once a day. */
public class PromoteActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Rebuilt in each onCreate; a row position indexes this list, storage.values and both resource
	 * arrays alike.
	 */
	public static Vector<GameBean> beans = new Vector<GameBean>();
	/** The running game, that gets the points. */
	public static RewardHandler handler;
	private final Storage storage = new Storage();

	/** The day stamp of today, that the game's dailyAvailable reads too. */
	public static int today() {
		// getYear counts from 1900 and getMonth from 0, so the year sits above 10000 and month and
		// day take two digits each; any two days give different stamps, and later days give larger
		// ones.
		Date date = new Date();
		return date.getYear() * 10000 + date.getMonth() * 100 + date.getDate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storage.init(getIntent().getStringExtra("app_key"));
		String[] names = getResources().getStringArray(R.array.reward_names);
		int[] points = getResources().getIntArray(R.array.reward_points);
		beans.clear();
		// Assumes both arrays have Storage.COUNT entries, since index i also reads storage.values.
		for (int i = 0; i < names.length; i++) {
			GameBean bean = new GameBean();
			bean.name = names[i];
			bean.points = points[i];
			bean.value = storage.values[i];
			beans.add(bean);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GameBean bean = beans.get(position);
		// Equal stamps mean taken today; a stamp from another day, or 0 for never, lets the tap
		// through.
		if (bean.value == today()) {
			Toast.makeText(this, R.string.reward_done, Toast.LENGTH_SHORT).show();
			return;
		}
		// Memory and storage are stamped together before saving, so the list and the file agree.
		bean.value = storage.values[position] = today();
		try {
			// A failed save is only logged: the points are still added, and today's stamp stays in
			// memory until the view is rebuilt.
			storage.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handler.addRewardPoints(bean.points);
		Toast.makeText(this, getString(R.string.reward_taken, bean.name), Toast.LENGTH_SHORT).show();
	}
}
