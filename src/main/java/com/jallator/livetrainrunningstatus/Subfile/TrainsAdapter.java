/*
 * Renders a list of trains, where each array item is a JSON string. getView fills in the number,
 * name, departure-to-arrival time, duration and running days. It also attaches a click listener
 * that passes "number - name" to MainActivity.showad, the same form that
 * DBController.insertHistory splits. The constructor casts the context to MainActivity, so this
 * adapter works only when created from that activity. Every rendered row also stores its JSON in a
 * static field shared by all instances.
 */
package com.jallator.livetrainrunningstatus.Subfile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallator.livetrainrunningstatus.Activity.MainActivity;
import com.jallator.livetrainrunningstatus.R;
import com.touchboarder.weekdaysbuttons.WeekdaysDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainsAdapter extends ArrayAdapter<String> {
	Context mContext;
	int layoutResourceId;
	String data[] = null;
	/**
	 * Static and shared, it is overwritten on each getView call, so it holds whichever row was
	 * rendered last, not the one that was clicked.
	 */
	static JSONObject finalObjectItem;
	WeekdaysDataSource weekdaysDataSource ;
	MainActivity mainActivity ;
	public TrainsAdapter(Context mContext, int layoutResourceId, String[] data) {

		super(mContext, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		// Throws ClassCastException if the context is any other activity.
		mainActivity =(MainActivity) mContext;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);

		JSONObject objectItem = null;
		try {
			objectItem = new JSONObject(data[position]);

			try {

				TextView txttrainno = (TextView) row.findViewById(R.id.txttrainno);
				txttrainno.setText(objectItem.getString("number"));

				TextView txtname = (TextView) row.findViewById(R.id.txtname);
				txtname.setText(objectItem.getString("name"));

				TextView txttime = (TextView) row.findViewById(R.id.txttime);
				txttime.setText("Time "+objectItem.getString("src_departure_time")+" -> "+objectItem.getString("dest_arrival_time"));

				TextView txtduration = (TextView) row.findViewById(R.id.txtduration);
				txtduration.setText("Duration - "+objectItem.getString("travel_time")+" hrs");


				// Joins the "day-code" of each entry whose "runs" is "Y". Codes A and C give "A,
				// C, ", with each code followed by ", ".
				String selectedDays = "";
				JSONArray arrayDays = objectItem.getJSONArray("days");
				for (int j = 0;j<arrayDays.length();j++){
					if(arrayDays.getJSONObject(j).getString("runs").equals("Y")){
						selectedDays += arrayDays.getJSONObject(j).getString("day-code") + ", ";
					}
				}
				TextView txtdays = (TextView) row.findViewById(R.id.txtdays);
				txtdays.setText("Days :"+selectedDays);

				finalObjectItem = objectItem;
				// Each listener captures its own row's object through this final local, unlike the
				// shared static field above.
				final JSONObject rowItem = objectItem;

				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Builds the text in the "number - name" form, for example "12345 -
							// Express".
							mainActivity.showad(rowItem.getString("number") + " - " + rowItem.getString("name"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return row;
	}
}
