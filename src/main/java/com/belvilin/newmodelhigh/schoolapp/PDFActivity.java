/*
 * Displays one PDF whose address and name arrive in the static fields pdfURL and pdfFileName,
 * which the caller assigns before starting this activity. On create it logs analytics, loads a
 * banner ad and shows a progress dialog that is cancelled after a fixed two seconds. It loads the
 * file through an online document viewer page inside a JavaScript-enabled WebView. The options
 * menu offers a download action that asks for confirmation. It then hands the file's own address
 * to the system DownloadManager, saving it as the file name plus .pdf in a SavedPdfs folder in the
 * app's external files folder.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class PDFActivity extends AppCompatActivity {
    WebView pdf;
    /**
     * Static hand-off from the launching screen; both are read in onCreate and in the download
     * dialog, so they must be set before startActivity.
     */
    static String pdfURL="";
    static String pdfFileName="";
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfactivity);

        // The file name doubles as the screen title.
        setTitle(pdfFileName);

        //---FIREBASE ANALYTICS ---------------------------------//
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundles1 = new Bundle();
        bundles1.putString(FirebaseAnalytics.Param.ITEM_ID, "Pdf Activity");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundles1);

        //admob ads
        MobileAds.initialize(getApplicationContext(), GlobalVariables.admobKey);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Progress Dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);

        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                pDialog.cancel();
            }
        };
        //loading a pdf through webview

        WebView pdf = (WebView)findViewById(R.id.pdfWebView);
        pdf.getSettings().setJavaScriptEnabled(true);


        Handler pdCanceller = new Handler();
        // The dialog closes after 2000 ms whether or not the page has finished loading.
        pdCanceller.postDelayed( progressRunnable,2000);

        // pdfURL is appended as is, as the url parameter of the viewer page.
        pdf.loadUrl("http://docs.google.com/viewer?url=" + pdfURL);


        pdf.setWebViewClient(new WebViewClient() {


            // Returning false lets the WebView load the navigated URL itself instead of handing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;

            }
        });
        // This load happens after the client is attached, so links followed from it stay in the
        // WebView.
        pdf.loadUrl("http://docs.google.com/viewer?url=" + pdfURL);

    }

    public static boolean isDownloadManagerAvailable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return true;
        }
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pdfdownload, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            // Only the download icon is handled here; other items fall through to the superclass,
            // whose result is returned.
            case R.id.pdfDownloadicon:
                pdfdownloadFunction();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }




    private void pdfdownloadFunction() {
        //creating a dialog !
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setCancelable(true);
        builder2.setTitle("Download ");
        builder2.setMessage("Do you want to download" + "  " + pdfFileName);
        builder2.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //background download using downloadmanger
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfURL));
                request.setDescription("Pdf Download");
                request.setTitle(pdfFileName);
                request.allowScanningByMediaScanner();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    // On API 11 and up the notification stays visible during the download and
                    // after it completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                File root = getExternalFilesDir(null);
                // Creates SavedPdfs in the app's external files folder if absent; the destination set
                // below names that same folder (Android 10 and later refuse a public folder that is
                // not one of the standard ones).
                File direct = new File(root.getAbsolutePath() + "/SavedPdfs");
                if (!direct.exists()) {
                    direct.mkdirs();
                }
                // For pdfFileName "Term1" the file is saved as Term1.pdf in that folder.
                request.setDestinationInExternalFilesDir(PDFActivity.this, null, "SavedPdfs/" + pdfFileName + ".pdf");


                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns at once; the system service runs the download in the background
                // and the returned id is not kept.
                manager.enqueue(request);


            }
        });



        // Cancel has an empty handler; the dialog simply closes.
        builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

}
