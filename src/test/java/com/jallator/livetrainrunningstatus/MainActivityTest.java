package com.jallator.livetrainrunningstatus;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jallator.livetrainrunningstatus.Activity.MainActivity;
import com.jallator.livetrainrunningstatus.Activity.NewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    MainActivity activity;
    ListView list;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.list);
    }

    void click(String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startThenSearchedTrainGoesToHistory() {
        assertTrue(activity.getDatabasePath("livetrain.db").exists());
        assertEquals(0, list.getCount());

        ((EditText) activity.findViewById(R.id.edtsearch)).setText("Howrah");
        click("Search");
        assertEquals(2, list.getCount());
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

        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/a"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:139"));
        assertEquals("tel:139", shadowOf(news).getNextStartedActivity().getDataString());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://m.indiarailinfo.com/news/1?");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }
}
