/*
 * Tests the PDF screen under Robolectric. Before each test, the two static fields PDFActivity
 * reads are set, the activity is built, and the DownloadManager shadow is captured so each test
 * can count queued downloads. The download menu item opens a confirmation dialog. Declining it
 * must queue nothing. Accepting it must queue exactly one request for the URL, saved as the name
 * plus ".pdf" inside a SavedPdfs folder.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The PDF screen (pdfURL and pdfFileName set by the list that opens it) and its download. */
@RunWith(RobolectricTestRunner.class)
public class PdfScreenTest {

    private static final String URL = "http://files.school.example/files/sample.pdf";
    private PDFActivity pdf;
    private ShadowDownloadManager downloads;

    @Before
    public void open() {
        TestSupport.device();
        // The statics must be set before buildActivity, because the title assertion shows the
        // activity uses the name during setup.
        PDFActivity.pdfURL = URL;
        PDFActivity.pdfFileName = "Term 1 exams";
        pdf = Robolectric.buildActivity(PDFActivity.class).setup().get();
        downloads = shadowOf((DownloadManager) pdf.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private AlertDialog clickDownload() {
        // The click goes through the activity's shadow, and the newest alert dialog is taken to be
        // the one this click opened.
        shadowOf(pdf).clickMenuItem(R.id.pdfDownloadicon);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the button's handler posted, so the download count
        // is final before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePdfAndDownloadAsksFirst() {
        assertEquals("http://docs.google.com/viewer?url=" + URL, shadowOf((WebView) pdf.findViewById(R.id.pdfWebView)).getLastLoadedUrl());
        assertEquals("Term 1 exams", pdf.getTitle().toString());
        AlertDialog ask = clickDownload();
        // The prompt is matched exactly, including the two spaces before the file name.
        assertEquals("Do you want to download  Term 1 exams", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void downloadQueuesThePdfAsNameDotPdfInSavedPdfs() {
        press(clickDownload(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The request id is not known here, so ids -1 through 4 are tried in turn and the loop
        // stops at the first one that holds a request.
        for (long id = -1; request == null && id < 5; id++) request = downloads.getRequest(id);
        assertNotNull(request);
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        Uri saved = shadowOf(request).getDestination();
        assertEquals("Term 1 exams.pdf", saved.getLastPathSegment());
        // The second-to-last path segment is the folder, and the last is the file name.
        assertEquals("SavedPdfs", saved.getPathSegments().get(saved.getPathSegments().size() - 2));
    }
}
