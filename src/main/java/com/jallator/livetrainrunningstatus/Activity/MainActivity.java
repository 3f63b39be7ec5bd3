package com.jallator.livetrainrunningstatus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jallator.livetrainrunningstatus.R;
import com.jallator.livetrainrunningstatus.Subfile.DBController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The start screen. On first start it copies the shipped livetrain.db into place, since
 * DBController creates no tables, then searches trains, lists the history and opens the news.
 */
public class MainActivity extends AppCompatActivity {

    DBController dbController;
    EditText edtsearch;
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        copyDatabase();
        dbController = new DBController(this);

        edtsearch = (EditText) findViewById(R.id.edtsearch);
        list = (ListView) findViewById(R.id.list);
        history(null);
    }

    private void copyDatabase() {
        File file = getDatabasePath("livetrain.db");
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try {
            InputStream in = getAssets().open("livetrain.db");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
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
        showTrains(dbController.searchTrain(edtsearch.getText().toString()));
    }

    public void history(View view) {
        showTrains(dbController.historySearch(1));
    }

    // Rows are "number - name"; tapping one opens that train.
    private void showTrains(final ArrayList<String> trains) {
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, trains));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showad(trains.get(position));
            }
        });
    }

    public void news(View view) {
        startActivity(new Intent(this, NewsActivity.class));
    }

    // Opens a train, "number - name". No ad network is linked in, so it goes straight on.
    public void showad(String train) {
        dbController.insertHistory(train, 1);
    }
}
