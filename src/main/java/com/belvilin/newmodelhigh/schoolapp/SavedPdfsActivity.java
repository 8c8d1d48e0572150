/*
 * Lists the .pdf file names in the SavedPdfs folder under the app's external files directory. A
 * tap opens the chosen file through a FileProvider content URI with an ACTION_VIEW intent typed
 * application/pdf, and pressing back returns to MainActivity.
 */
package com.belvilin.newmodelhigh.schoolapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the PDFs that PDFActivity's download saved into SavedPdfs in the app's external files folder; a tap
 * opens the chosen file in a PDF viewer.
 */
public class SavedPdfsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_pdfs);
        setTitle("Saved PDFs");

        final File direct = new File(getExternalFilesDir(null), "SavedPdfs");
        final ArrayList<String> pdfNames = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, and the list then stays
        // empty instead of throwing.
        File[] files = direct.listFiles();
        if (files != null) {
            for (File f : files) {
                // The match is case-sensitive, so "notes.PDF" is left out.
                if (f.getName().endsWith(".pdf")) {
                    pdfNames.add(f.getName());
                }
            }
        }
        ListView savedPdfsListView = (ListView) findViewById(R.id.savedPdfsListView);
        savedPdfsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, pdfNames));
        savedPdfsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes pdfNames directly, because the adapter shows that same
                // list in the same order.
                File pdf = new File(direct, pdfNames.get(position));
                Intent open = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared for the app. The read-grant flag lets the external viewer open the URI.
                open.setDataAndType(FileProvider.getUriForFile(SavedPdfsActivity.this, getPackageName() + ".fileprovider", pdf), "application/pdf");
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(open);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
