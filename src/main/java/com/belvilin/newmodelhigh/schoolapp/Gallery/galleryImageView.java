/*
 * Shows one gallery image. The "id" extra indexes into GlobalVariables.galleryimagesarray, and the
 * URL found there is fetched as a bitmap through the shared Volley queue and placed in imageView2.
 * That list must already be filled, with the index in range, before this activity starts, or get
 * throws IndexOutOfBoundsException.
 */
package com.belvilin.newmodelhigh.schoolapp.Gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.belvilin.newmodelhigh.schoolapp.AppController;
import com.belvilin.newmodelhigh.schoolapp.GlobalVariables;
import com.belvilin.newmodelhigh.schoolapp.R;

public class galleryImageView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_view);

        Intent newintent = getIntent();
        // getInt returns 0 when the extra is absent, so the first URL is loaded by default.
        int imageIndex  = newintent.getExtras().getInt("id");

        ImageAdapter imageAdapter=new ImageAdapter(this);
        final ImageView image=(ImageView) findViewById(R.id.imageView2);

        String imageUrl = GlobalVariables.galleryimagesarray.get(imageIndex);
        // A max width and height of 0 mean the bitmap is decoded at full size, so CENTER_CROP does
        // not shrink it.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse( Bitmap response ) {
                image.setImageBitmap(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse( VolleyError error ) {
                        // On failure only a toast appears, and the ImageView keeps whatever its
                        // layout gave it.
                        Toast.makeText(getApplicationContext(),"gallery error",Toast.LENGTH_LONG).show();
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(imageRequest);
    }
}
