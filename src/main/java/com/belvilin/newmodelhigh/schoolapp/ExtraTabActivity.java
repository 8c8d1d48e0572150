/*
 * Shows a configurable web page in a WebView. The URL and title come from GlobalVariables fields,
 * read when the activity instance is constructed. The page loads with JavaScript enabled, links
 * open inside the WebView, and the back key steps back through the WebView's history before it
 * leaves the activity.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ExtraTabActivity extends AppCompatActivity {
    /**
     * Field initializers run at construction, so later changes to GlobalVariables leave an
     * existing instance unchanged; the "" + turns a null value into the text "null".
     */
    String extraTabURL = ""+GlobalVariables.navigationBarServices;
    String extraTabName = GlobalVariables.navigationBarName;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back steps to the previous page while the WebView has history; other keys, and back on
        // the first page, go to default handling, which finishes the activity on back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && ((WebView)findViewById(R.id.ExtraTabWebView)).canGoBack()) {
            ((WebView)findViewById(R.id.ExtraTabWebView)).goBack();
            return true;
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);
        setTitle(extraTabName);
        final WebView extraTabWebView = (WebView)findViewById(R.id.ExtraTabWebView);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // The event is tagged with the configured tab name, so each configured tab logs under its
        // own ID.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, GlobalVariables.navigationBarName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        extraTabWebView.loadUrl(extraTabURL);
        extraTabWebView.getSettings();
        extraTabWebView.getSettings().setJavaScriptEnabled(true);

        extraTabWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps link navigation inside this WebView instead of passing it
                // to another app.
                return false;
            }
        });
    }
}
