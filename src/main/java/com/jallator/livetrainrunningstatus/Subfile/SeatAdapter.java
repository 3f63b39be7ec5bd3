/*
 * Renders seat availability, where each array item is a JSON string for one date with a
 * "class_availability" array. getView inflates a new row each time and shows the date together
 * with the fare, class and available count of the first class. It shows a second class only when
 * the array holds more than one entry, and it never shows a third or later entry. Parse errors
 * print a stack trace and return a partly filled row.
 */
package com.jallator.livetrainrunningstatus.Subfile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.livetrainrunningstatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAdapter extends ArrayAdapter<String> {
	Context mContext;
	int layoutResourceId;
	String data[] = null;
	public SeatAdapter(Context mContext, int layoutResourceId, String[] data) {

		super(mContext, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);

		JSONObject objectItem;

		try {
			objectItem = new JSONObject(data[position]);

			try {
				// The array is read before the date, so an item without "class_availability"
				// leaves even the date blank.
				JSONArray availibalityArray = objectItem.getJSONArray("class_availability");
				TextView tvdate = (TextView) row.findViewById(R.id.dtime);
				tvdate.setText(objectItem.getString("date"));

				TextView one_fair = (TextView) row.findViewById(R.id.ticket1);
				// Index 0 must exist. An empty array throws here after the date is set, which
				// leaves the first class's fields blank.
				one_fair.setText(availibalityArray.getJSONObject(0).getString("fare"));


				TextView one_class = (TextView) row.findViewById(R.id.type1);
				one_class.setText(availibalityArray.getJSONObject(0).getString("class"));


				TextView one_quota= (TextView) row.findViewById(R.id.avail1);
				one_quota.setText(availibalityArray.getJSONObject(0).getString("avail_count"));

				// With a single entry, ticket2, type2 and avail2 keep their layout defaults. With
				// three entries, for example, entries 0 and 1 are shown.
				if (availibalityArray.length()>1) {

					TextView two_fair = (TextView) row.findViewById(R.id.ticket2);
					two_fair.setText(availibalityArray.getJSONObject(1).getString("fare"));


					TextView two_class = (TextView) row.findViewById(R.id.type2);
					two_class.setText(availibalityArray.getJSONObject(1).getString("class"));


					TextView two_quota = (TextView) row.findViewById(R.id.avail2);
					two_quota.setText(availibalityArray.getJSONObject(1).getString("avail_count"));
				}



			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return row;
	}
}
