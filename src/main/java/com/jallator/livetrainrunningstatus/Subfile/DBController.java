/*
 * Opens the SQLite file "livetrain.db" at version 35 and runs lookups against it. onCreate and
 * onUpgrade do nothing, so the tables station_name, train_name and history must already exist in
 * that file. Each query method opens the database, runs a parameterised query, and copies the rows
 * into maps or into "code - name" strings. It then closes both the cursor and the database, so
 * each call reopens it. insertHistory and historySearch act as a small store of recent searches,
 * kept apart by an integer flag and deduplicated by number.
 */
package com.jallator.livetrainrunningstatus.Subfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class DBController extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "livetrain.db";
    private static final int DATABASE_VERSION = 35;

    public DBController(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old,
                          int current_version) {

    }


    /**
     * Builds one "?" for each code, so a set of three codes gives "?, ?, ?" with the args in the
     * set's iteration order. Rows come back in SQLite's order, not the set's, and codes with no
     * match add no row.
     */
    public ArrayList<HashMap<String, String>> getLocation(HashSet<String> stationCode) {

        ArrayList<HashMap<String, String>> wordList = new ArrayList<>();
        String placeholders = TextUtils.join(", ", Collections.nCopies(stationCode.size(), "?"));
        String[] args = new String[stationCode.size()];
        int index = 0;
        for (String code : stationCode) {
            args[index++] = String.valueOf(code);
        }
        String selectQuery = "select lat,lng,title from station_name where station_code in ("
                + placeholders + ") ";
        // A writable handle is opened even though the query only reads.
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, args);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();

                // The column indexes follow the select order: 0 is lat, 1 is lng and 2 is title.
                map.put("lat", cursor.getString(0));
                map.put("lng", cursor.getString(1));
                map.put("title", cursor.getString(2));

                wordList.add(map);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // closing connection
        database.close();

        return wordList;
    }

    /**
     * Looks up a single station. If no row matches, the map comes back empty; if several match,
     * each row overwrites the keys, so the last row wins.
     */
    public HashMap<String, String> getLocation(String stationCode) {

        HashMap<String, String> map = new HashMap<>();

        String selectQuery = "select lat,lng,title from station_name where station_code = ?";
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(stationCode)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                map.put("lat", cursor.getString(0));
                map.put("lng", cursor.getString(1));
                map.put("title", cursor.getString(2));


            } while (cursor.moveToNext());
        }
        cursor.close();

        // closing connection
        database.close();

        return map;
    }

    /**
     * The key is wrapped in "%" for a substring match on either column. For example, "123" becomes
     * "%123%" and matches train number 12345, which is returned as "12345 - name". Any "%" or "_"
     * in the key also acts as a wildcard.
     */
    public ArrayList<String> searchTrain(String key) {
        String searchQuery = "select train_no,train_name from train_name where train_no like  ?"
                + " or train_name like  ?";
        String pattern = "%" + key + "%";
        ArrayList<String> searchlist = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor dbCursor = database.rawQuery(searchQuery, new String[]{pattern, pattern});
        if (dbCursor.moveToFirst()) {
            do {
                searchlist.add(dbCursor.getString(0) + " - " + dbCursor.getString(1));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        database.close();

        return searchlist;
    }

    /**
     * Expects a key in the "number - name" form that searchTrain returns. "12345 - Express" stores
     * number 12345 and name Express, and "12345" alone stores 12345 as both fields. If the number
     * is already in history, nothing is inserted and its flag is not changed. Only the second
     * piece after a split on " - " is kept as the name.
     */
    public void insertHistory(String key, int flag) {

        String selectQuery = "SELECT  number from history where number=?";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, new String[]{key.split(" - ")[0]});
        int cnt = cursor.getCount();
        if (cnt == 0) {

            ContentValues values = new ContentValues();
            values.put("number", key.split(" - ")[0]);
            if (key.split(" - ").length == 1) {
                values.put("name", key.split(" - ")[0]);
            } else {
                values.put("name", key.split(" - ")[1]);
            }
            values.put("flag", flag);
            database.insert("history", null, values);

        }
        cursor.close();

        database.close();

    }

    public ArrayList<String> historySearch(int flag) {
        // The flag is compared as a quoted value. Rows with the highest id come first, so the most
        // recently inserted history is listed first.
        String searchQuery = "select number,name from history where flag= '" + flag + "' order by id desc";

        ArrayList<String> searchlist = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor dbCursor = database.rawQuery(searchQuery, null);
        if (dbCursor.moveToFirst()) {
            do {
                searchlist.add(dbCursor.getString(0) + " - " + dbCursor.getString(1));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        database.close();
        return searchlist;
    }


    /**
     * Matches a substring of the station title only and returns entries of the form "code -
     * title".
     */
    public ArrayList<String> getStationName(String searchKey) {
        String searchQuery = "select station_code,title from station_name where title like  ?";

        ArrayList<String> searchlist = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor dbCursor = database.rawQuery(searchQuery, new String[]{"%" + searchKey + "%"});
        if (dbCursor.moveToFirst()) {
            do {
                searchlist.add(dbCursor.getString(0) + " - " + dbCursor.getString(1));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        database.close();
        return searchlist;
    }
}
