/*
 * Shows a news web page in a WebView with JavaScript on, and the WebView may open new windows on
 * its own. The attached WebViewClient sends links with non-web schemes to other apps and shows
 * load errors as a short toast. A progress bar and a text view are hidden after a fixed one-second
 * delay, counted from the start of the load rather than from when the page finishes.
 */
package com.jallator.livetrainrunningstatus.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallator.livetrainrunningstatus.R;

public class NewsActivity extends AppCompatActivity {


    /**
     * Loading indicators that are shown until the delayed runnable below hides them.
     */
    private ProgressBar progress;
    private TextView text1;
    private WebView wvPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        progress = (ProgressBar) findViewById( R.id.progress );
        text1 = (TextView)findViewById( R.id.text1 );
        wvPrivacyPolicy = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings mSettings = wvPrivacyPolicy.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        wvPrivacyPolicy.setWebViewClient(new WebViewClient() {
            // Non-web schemes are handed to other apps; http(s), and a link that no app takes, stay
            // in the WebView
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the WebView load the URL itself; true tells it the app has dealt with
                // the link.
                boolean ret = false;
                // A "tel:" or "mailto:" link, for example, fails both checks and is offered to
                // other apps through an ACTION_VIEW intent.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                        ret = true;
                    } catch (ActivityNotFoundException e) {
                        // No app takes it, so the WebView loads it or shows its error.
                    }
                }
                return ret;
            }

            // The description is the WebView's own error text, which is shown to the user as it
            // stands.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(NewsActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        wvPrivacyPolicy.loadUrl( "https://m.indiarailinfo.com/news/1?" );
        // The Handler is made on the main thread, so the runnable can touch the views; the 1000 ms
        // is a fixed wait, not tied to any page event.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility( View.GONE );
                text1.setVisibility( View.GONE );
            }
        },1000);


    }

    @Override
    public void onBackPressed() {
        // Uses the default back behaviour, which closes the activity rather than going back
        // through the WebView's page history.
        super.onBackPressed();

    }
}
