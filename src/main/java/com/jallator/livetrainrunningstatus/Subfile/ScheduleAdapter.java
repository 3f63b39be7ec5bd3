/*
 * Renders a train's schedule list, where each array item is a JSON string for one stop. getView
 * inflates a new row every time and ignores convertView. It parses the item and fills six text
 * views: name, code, arrival, departure, stop time with " min" added, and distance with " km"
 * added. If the JSON is bad or a key is missing, the stack trace is printed and the row is still
 * returned, with the fields not yet set left at their layout defaults.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleAdapter extends ArrayAdapter<String> {
	Context mContext;
	int layoutResourceId;
	String data[] = null;
	public ScheduleAdapter(Context mContext, int layoutResourceId, String[] data) {

		super(mContext, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// The context must be an Activity, or this cast throws ClassCastException.
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);

		JSONObject objectItem = null;
		try {
			objectItem = new JSONObject(data[position]);

			// Fields are set in order, so a missing key such as "arrival_time" leaves that field
			// and all later ones unfilled.
			try {

				TextView stationname = (TextView) row.findViewById(R.id.textView40);
				stationname.setText(objectItem.getString("stn_name"));

				TextView stationcode = (TextView) row.findViewById(R.id.textView41);
				stationcode.setText(objectItem.getString("stn_code"));

				TextView arrivaltime = (TextView) row.findViewById(R.id.textView42);
				arrivaltime.setText(objectItem.getString("arrival_time"));

				TextView departuretime = (TextView) row.findViewById(R.id.textView43);
				departuretime.setText(objectItem.getString("departure_time"));

				TextView stoptime = (TextView) row.findViewById(R.id.textView44);
				// A stop_time of "5", for example, is shown as "5 min".
				stoptime.setText(objectItem.getString("stop_time")+" min");

				TextView distance = (TextView) row.findViewById(R.id.textView45);
				distance.setText(objectItem.getString("distance")+" km");


			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return row;
	}
}
