/*
 * Backs the gallery grid with the URL list in GlobalVariables.galleryimagesarray, reading its
 * count and items straight from that list. Each cell is a new 300-pixel ImageView that shows a
 * placeholder until Volley's ImageRequest, sent through the shared AppController queue, delivers
 * the bitmap.
 */
package com.belvilin.newmodelhigh.schoolapp.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.belvilin.newmodelhigh.schoolapp.AppController;
import com.belvilin.newmodelhigh.schoolapp.GlobalVariables;
import com.belvilin.newmodelhigh.schoolapp.R;

/**
 * Adapter of the images in GlobalVariables.galleryimagesarray: each cell loads its image URL.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // The shared list is read on each call, so the grid follows whatever the gallery screen
        // last put there.
        return GlobalVariables.galleryimagesarray.size();
    }

    @Override
    public Object getItem(int position) {
        return GlobalVariables.galleryimagesarray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each call builds a new view and queues a new request for that
        // position's URL.
        final ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new GridView.LayoutParams(300, 300));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.nullimage);
        // The request decodes to at most 300 by 300 with center crop to match the cell. With no
        // error listener, a failed load leaves the placeholder showing.
        AppController.getInstance().addToRequestQueue(new ImageRequest(GlobalVariables.galleryimagesarray.get(position),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        imageView.setImageBitmap(response);
                    }
                }, 300, 300, ImageView.ScaleType.CENTER_CROP, null, null));
        return imageView;
    }
}
