package com.belvilin.newmodelhigh.schoolapp.Gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.belvilin.newmodelhigh.schoolapp.R;

/**
 * Shows the images of one gallery event, whose URLs GalleryActivity put into
 * GlobalVariables.galleryimagesarray; a tap opens galleryImageView with the image's index as "id".
 */
public class SubGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_gallery);
        setTitle("Gallery");

        GridView gridView = (GridView) findViewById(R.id.subGalleryGridView);
        gridView.setAdapter(new ImageAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(SubGalleryActivity.this, galleryImageView.class);
                i.putExtra("id", position);
                startActivity(i);
            }
        });
    }
}
