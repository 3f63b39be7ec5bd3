/*
 * Drives MainActivity and NewsActivity under Robolectric against a local DataServer, started on a
 * free port before each test and stopped after. The base links are static fields, so they are
 * repointed before each activity is built. Buttons are clicked by their visible text and the main
 * looper is idled after; answers fetched on worker threads are awaited with waitFor, which polls
 * for the expected adapter or rows.
 */
package com.jallator.livetrainrunningstatus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallator.livetrainrunningstatus.Activity.MainActivity;
import com.jallator.livetrainrunningstatus.Activity.NewsActivity;
import com.jallator.livetrainrunningstatus.Subfile.DBController;
import com.jallator.livetrainrunningstatus.Subfile.ScheduleAdapter;
import com.jallator.livetrainrunningstatus.Subfile.SeatAdapter;
import com.jallator.livetrainrunningstatus.Subfile.TrainsAdapter;
import com.jallator.livetrainrunningstatus.TokanData.Glob;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.DataServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;
    ListView list;
    DataServer server;

    @Before
    public void open() throws Exception {
        // Port 0 lets the system pick a free port, which base() reports.
        server = new DataServer(0);
        Glob.api_link = server.base();
        // Both the railway paths and the /apps path are answered by the same server.
        com.jallator.livetrainrunningstatus.appspacedata.constant.Glob.apps_link = server.base();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    @After
    public void close() {
        server.stop();
    }

    // Idles the main looper until the stand-in's answer has been shown
    void waitFor(BooleanSupplier shown) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, then it returns without failing, so a
        // late answer shows up as a failed assertion after it.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Rows posted with runOnUiThread are shown only once the main looper is idled here.
            shadowOf(getMainLooper()).idle();
        }
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    void type(int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    void click(String text) {
        ArrayList<View> views = new ArrayList<>();
        // Matches any view whose text holds the label, ignoring case; the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startThenSearchedTrainGoesToHistory() {
        assertTrue(activity.getDatabasePath("livetrain.db").exists());
        // History starts empty on a fresh database.
        assertEquals(0, list.getCount());

        type(R.id.edtsearch, "Howrah");
        click("Search");
        assertEquals(2, list.getCount());
        // Opening the second match, 12302, saves it to history; the route fetch it starts is not
        // awaited.
        shadowOf(list).performItemClick(1);
        click("History");

        assertEquals(1, list.getCount());
        assertEquals("12302 - New Delhi Howrah Rajdhani Express", list.getItemAtPosition(0));
    }

    @Test
    public void newsOpensPageHidesProgressHandsOnLinksAndToastsErrors() {
        click("News");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        WebView web = (WebView) news.findViewById(R.id.wvPrivacyPolicy);
        assertEquals("https://m.indiarailinfo.com/news/1?", shadowOf(web).getLastLoadedUrl());
        View progress = news.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.text1).getVisibility());

        // http and https links stay in the WebView (false); other schemes such as tel: go to
        // another activity (true).
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/a"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:139"));
        assertEquals("tel:139", shadowOf(news).getNextStartedActivity().getDataString());
        // From here startActivity throws when no installed activity handles the intent.
        shadowOf(news.getApplication()).checkActivities(true);
        // An upper-case HTTP scheme still stays in the WebView, so the scheme check ignores case.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "HTTP://example.com/a"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; its description is what the toast shows.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.indiarailinfo.com/news/1?");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trainsBetweenStationsThenRowOpensScheduleAndStopOpensMap() throws Exception {
        // Each field becomes the code of the first station whose title holds its text.
        type(R.id.edtfrom, "Howrah");
        type(R.id.edtto, "Delhi");
        click("Trains");
        waitFor(() -> list.getAdapter() instanceof TrainsAdapter);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("12301", text(row, R.id.txttrainno));
        assertEquals("Time 16:50 -> 10:00", text(row, R.id.txttime));
        // 16:50 to 10:00 the next day is 17 h 10 min, which DataServer sends as travel_time 17:10.
        assertEquals("Duration - 17:10 hrs", text(row, R.id.txtduration));
        // Only running days are listed, each followed by ", ", so 12301 does not run on MON.
        assertEquals("Days :TUE, WED, THU, FRI, SAT, SUN, ", text(row, R.id.txtdays));

        row.performClick();
        // The row tap saves the train at once, before its route arrives.
        assertEquals(Arrays.asList("12301 - Howrah Rajdhani Express"), new DBController(activity).historySearch(1));
        waitFor(() -> list.getAdapter() instanceof ScheduleAdapter);
        assertEquals(4, list.getCount());
        View stop = list.getAdapter().getView(1, null, list);
        assertEquals("Prayagraj Junction", text(stop, R.id.textView40));
        // The stop time is departure minus arrival at that stop, here two minutes.
        assertEquals("2 min", text(stop, R.id.textView44));
        assertEquals("818 km", text(stop, R.id.textView45));

        // The third stop's code is looked up in the database, and its place goes to the map
        // intent.
        shadowOf(list).performItemClick(2);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:26.4543,80.3511", map.getDataString());
    }

    @Test
    public void seatsOfOpenedTrainBetweenStations() throws Exception {
        // seats reads the number set here, so the train is opened first.
        activity.showad("12301 - Howrah Rajdhani Express");
        type(R.id.edtfrom, "Howrah");
        type(R.id.edtto, "Kanpur");
        click("Seats");
        waitFor(() -> list.getAdapter() instanceof SeatAdapter);
        assertEquals(3, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The first of three rows is tomorrow, in the dd-MM-yyyy form DataServer sends.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(row, R.id.dtime));
        assertEquals("1A", text(row, R.id.type1));
        assertEquals("3339", text(row, R.id.ticket1));
        assertEquals("AVAILABLE-6", text(row, R.id.avail1));
        assertEquals("2A", text(row, R.id.type2));
        assertEquals("1973", text(row, R.id.ticket2));
    }

    @Test
    public void rowsStopFillingAtAMissingKeyOrAMissingClass() {
        // Android's lenient org.json accepts the unquoted keys and single quotes of these rows.
        View stop = new ScheduleAdapter(activity, R.layout.row_schedule,
                new String[]{"{stn_name: 'Kota Junction', stn_code: 'KOTA', departure_time: '02:45'}"}).getView(0, null, list);
        assertEquals("KOTA", text(stop, R.id.textView41));
        // Fields after the first missing key stay empty even when their own key is present.
        assertEquals("", text(stop, R.id.textView43));

        View seat = new SeatAdapter(activity, R.layout.row_seat,
                new String[]{"{date: '01-01-2027', class_availability: []}"}).getView(0, null, list);
        assertEquals("01-01-2027", text(seat, R.id.dtime));
        // An empty class_availability leaves the first class's fields empty.
        assertEquals("", text(seat, R.id.ticket1));
    }

    @Test
    public void moreAppsListsOtherAppsAndOpensTheirLinks() throws Exception {
        final RecyclerView apps = (RecyclerView) activity.findViewById(R.id.apps);
        click("More apps");
        waitFor(() -> apps.getChildCount() > 0);
        assertEquals(2, apps.getChildCount());
        View row = apps.getChildAt(0);
        assertEquals("PNR Status Check", text(row, R.id.txtname));
        ImageView icon = (ImageView) row.findViewById(R.id.imglogo);
        // The icon shown is the app's launcher mipmap, not a picture from the icon link.
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());

        row.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.pnrstatus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // With this on, a link no installed activity handles makes startActivity throw, and the
        // adapter answers with the toast below.
        shadowOf(activity.getApplication()).checkActivities(true);
        apps.getChildAt(1).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
