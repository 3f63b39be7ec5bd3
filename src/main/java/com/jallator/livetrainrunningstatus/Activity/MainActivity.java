/*
 * Every train, schedule and seat view goes into the one ListView through show, which swaps both
 * its adapter and its click listener, so each view replaces the last; only the other apps go to
 * the RecyclerView. Local lookups (search, history, station codes, places) call DBController on
 * the main thread, while server lookups go through fetch, which reads on a worker thread and hands
 * the rows back through a Rows callback on the main thread. The field number links calls: showad
 * sets it when a train is opened and seats reads it, so a train must be opened before seats asks
 * for anything but an empty train.
 */
package com.jallator.livetrainrunningstatus.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jallator.livetrainrunningstatus.R;
import com.jallator.livetrainrunningstatus.Subfile.DBController;
import com.jallator.livetrainrunningstatus.Subfile.ScheduleAdapter;
import com.jallator.livetrainrunningstatus.Subfile.SeatAdapter;
import com.jallator.livetrainrunningstatus.Subfile.TrainsAdapter;
import com.jallator.livetrainrunningstatus.TokanData.Glob;
import com.jallator.livetrainrunningstatus.adapter.AppList_Adapter_splash1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * The start screen. On first start it copies the shipped livetrain.db into place, since
 * DBController creates no tables, then searches trains, lists the history and opens the news.
 * Trains between stations, schedules and seats come from the railway data server at Glob.api_link,
 * the maker's other apps from the app-list server at appspacedata.constant.Glob.apps_link.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Made once in onCreate, after copyDatabase has put the file in place; every lookup below goes
     * through it.
     */
    DBController dbController;
    /**
     * edtsearch feeds search; edtfrom and edtto are turned into station codes by code for between
     * and seats.
     */
    EditText edtsearch, edtfrom, edtto;
    /**
     * Shared by the train, schedule and seat views; show replaces its adapter and listener each
     * time.
     */
    ListView list;
    /**
     * Holds only the list built by moreApps.
     */
    RecyclerView apps;
    // Number of the opened train
    String number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before the DBController is made, so the shipped file is already at the
        // database path for every lookup.
        copyDatabase();
        dbController = new DBController(this);

        edtsearch = (EditText) findViewById(R.id.edtsearch);
        edtfrom = (EditText) findViewById(R.id.edtfrom);
        edtto = (EditText) findViewById(R.id.edtto);
        list = (ListView) findViewById(R.id.list);
        apps = (RecyclerView) findViewById(R.id.apps);
        apps.setLayoutManager(new LinearLayoutManager(this));
        // history ignores its View argument, so null is passed to start the screen on the saved
        // trains.
        history(null);
    }

    /**
     * Copies only when no file is at the database path, so a database with saved history is never
     * overwritten on later starts.
     */
    private void copyDatabase() {
        File file = getDatabasePath("livetrain.db");
        if (file.exists()) {
            return;
        }
        // The databases folder may not exist yet on a fresh install, and FileOutputStream cannot
        // create folders.
        file.getParentFile().mkdirs();
        try {
            InputStream in = getAssets().open("livetrain.db");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            // read gives -1 at the end, and only the bytes read are written, so the last chunk is
            // not padded: a 20000-byte file goes as 8192, 8192, 3616.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void search(View view) {
        // DBControllerTest shows this matching train number or name: "1295" gives 12951 and 12952,
        // "howrah" gives 12301 and 12302.
        showTrains(dbController.searchTrain(edtsearch.getText().toString()));
    }

    public void history(View view) {
        // Type 1 is the type showad saves; DBControllerTest shows one row per train number, newest
        // first.
        showTrains(dbController.historySearch(1));
    }

    // Rows are "number - name"; tapping one opens that train.
    private void showTrains(final ArrayList<String> trains) {
        // trains is final so the listener can pick the tapped row by position and pass its text
        // whole to showad.
        show(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trains), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showad(trains.get(position));
            }
        });
    }

    private void show(ArrayAdapter<String> adapter, AdapterView.OnItemClickListener listener) {
        list.setAdapter(adapter);
        // A null listener, as between and seats pass, also removes the one set by the previous
        // view.
        list.setOnItemClickListener(listener);
    }

    // The station code of the first "code - title" row whose title holds the field's text
    private String code(EditText station) {
        // DBControllerTest shows matching on titles only, so typing a code such as "NDLS" finds
        // nothing.
        ArrayList<String> names = dbController.getStationName(station.getText().toString());
        // "Delhi" gives "NDLS - New Delhi" and so NDLS; no match gives "", which still goes into
        // the query.
        return names.isEmpty() ? "" : names.get(0).split(" - ")[0];
    }

    public void between(View view) {
        fetch(Glob.api_link + "between?from=" + code(edtfrom) + "&to=" + code(edtto), "trains", new Rows() {
            @Override
            public void show(String[] rows) {
                // No list listener here, yet MainActivityTest shows a row tap opening the train,
                // so that tap is handled inside the row views.
                MainActivity.this.show(new TrainsAdapter(MainActivity.this, R.layout.row_train, rows), null);
            }
        });
    }

    public void seats(View view) {
        // Uses the number of the last train opened through showad; the codes are looked up as in
        // between.
        fetch(Glob.api_link + "seats?train=" + number + "&from=" + code(edtfrom) + "&to=" + code(edtto), "availability", new Rows() {
            @Override
            public void show(String[] rows) {
                MainActivity.this.show(new SeatAdapter(MainActivity.this, R.layout.row_seat, rows), null);
            }
        });
    }

    public void news(View view) {
        startActivity(new Intent(this, NewsActivity.class));
    }

    // Opens a train, "number - name". No ad network is linked in, so it goes straight on.
    public void showad(String train) {
        // Saved before the fetch, so the train stays in history even if the route request fails.
        dbController.insertHistory(train, 1);
        // The text before the first " - "; a row without one, such as "12301", is used whole.
        number = train.split(" - ")[0];
        fetch(Glob.api_link + "route?train=" + number, "route", new Rows() {
            @Override
            public void show(final String[] rows) {
                MainActivity.this.show(new ScheduleAdapter(MainActivity.this, R.layout.row_schedule, rows), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Each tap parses the tapped row again; a row without stn_code is only
                            // logged and opens nothing.
                            openPlace(new JSONObject(rows[position]).getString("stn_code"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void moreApps(View view) {
        fetch(com.jallator.livetrainrunningstatus.appspacedata.constant.Glob.apps_link + "apps?id="
                + com.jallator.livetrainrunningstatus.appspacedata.constant.Glob.appID, "apps", new Rows() {
            @Override
            public void show(String[] rows) {
                ArrayList<String> link = new ArrayList<>(), icon = new ArrayList<>(), name = new ArrayList<>();
                // The try wraps the whole loop, so a row lacking a key ends the loop there, and
                // the apps read before it are still shown.
                try {
                    for (String row : rows) {
                        JSONObject app = new JSONObject(row);
                        link.add(app.getString("link"));
                        icon.add(app.getString("icon"));
                        name.add(app.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A new adapter on each call replaces the earlier list.
                apps.setAdapter(new AppList_Adapter_splash1(MainActivity.this, link, icon, name));
            }
        });
    }

    // Hands the station's place on to a map app
    private void openPlace(String code) {
        HashMap<String, String> place = dbController.getLocation(code);
        // MainActivityTest shows a place of 26.4543, 80.3511 becoming geo:26.4543,80.3511.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place.get("lat") + "," + place.get("lng"))));
    }

    /**
     * Run by fetch on the main thread; each caller builds its own adapter from the rows.
     */
    interface Rows {
        void show(String[] rows);
    }

    // Reads the JSON array under key from url off the main thread, then shows its elements, as
    // JSON text, on the main thread.
    private void fetch(final String url, final String key, final Rows rows) {
        // Android forbids network access on the main thread, so each call starts its own worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // \A matches only at the start of input, so next returns the whole body as one
                    // token.
                    Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
                    JSONArray array = new JSONObject(scanner.next()).getJSONArray(key);
                    scanner.close();
                    final String[] data = new String[array.length()];
                    for (int i = 0; i < data.length; i++) {
                        // Android's org.json coerces each element to text, so objects arrive as
                        // their JSON text and the adapters parse them again.
                        data[i] = array.getString(i);
                    }
                    // Views may only be changed on the main thread, so the callback is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rows.show(data);
                        }
                    });
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
