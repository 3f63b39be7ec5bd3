/*
 * Each test builds a MainActivity under Robolectric, whose onCreate copies the shipped database,
 * then wraps it in a fresh DBController for searches, history and station places. The expected
 * rows are the contents of that shipped file.
 */
package com.jallator.livetrainrunningstatus;

import com.jallator.livetrainrunningstatus.Activity.MainActivity;
import com.jallator.livetrainrunningstatus.Subfile.DBController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// DBController on the database that MainActivity copies from the assets
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {

    DBController db;

    @Before
    public void start() {
        // setup runs the activity through onCreate, so copyDatabase has run before the controller
        // is made.
        db = new DBController(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void searchTrainMatchesNumberOrName() {
        assertEquals(Arrays.asList("12951 - Mumbai Rajdhani Express", "12952 - New Delhi Rajdhani Express"),
                db.searchTrain("1295"));
        assertEquals(Arrays.asList("12301 - Howrah Rajdhani Express", "12302 - New Delhi Howrah Rajdhani Express"),
                db.searchTrain("howrah"));
    }

    @Test
    public void historyKeepsOneRowPerNumberNewestFirst() {
        db.insertHistory("12951 - Mumbai Rajdhani Express", 1);
        // Same number with another name: the first row is kept and not moved, so 12951 ends up
        // oldest.
        db.insertHistory("12951 - Another name", 1);
        // A bare number is stored with itself as name and comes back as "12301 - 12301".
        db.insertHistory("12301", 1);
        // Only the first two parts are kept: "A - B - C" comes back as "A - B".
        db.insertHistory("A - B - C", 1);
        db.insertHistory("12952 - New Delhi Rajdhani Express", 2);
        // 12952 is already saved under type 2, so it is not saved again under type 1.
        db.insertHistory("12952 - Not saved again", 1);

        assertEquals(Arrays.asList("A - B", "12301 - 12301", "12951 - Mumbai Rajdhani Express"), db.historySearch(1));
        assertEquals(Arrays.asList("12952 - New Delhi Rajdhani Express"), db.historySearch(2));
    }

    @Test
    public void stationNameMatchesTitlesOnly() {
        assertEquals(Arrays.asList("NDLS - New Delhi"), db.getStationName("Delhi"));
        // A code alone matches nothing, since only titles are searched.
        assertTrue(db.getStationName("NDLS").isEmpty());
    }

    @Test
    public void locationForOneCodeAndForASet() {
        HashMap<String, String> place = db.getLocation("BCT");
        assertEquals("18.9712", place.get("lat"));
        assertEquals("72.8194", place.get("lng"));
        assertEquals("Mumbai Central", place.get("title"));

        // The unknown XXXX is dropped, and the list has no set order, so titles are compared as a
        // set.
        List<HashMap<String, String>> places = db.getLocation(new HashSet<>(Arrays.asList("NDLS", "HWH", "XXXX")));
        assertEquals(2, places.size());
        HashSet<String> titles = new HashSet<>();
        for (HashMap<String, String> p : places) {
            titles.add(p.get("title"));
        }
        assertEquals(new HashSet<>(Arrays.asList("New Delhi", "Howrah Junction")), titles);
    }
}
