/*
 * Fills a RecyclerView with background images listed in a JSON document and reports the bitmap the
 * user taps. The constructor parses the JSON into asset paths once. Each bind loads the bitmap for
 * its position through Universal Image Loader and attaches a click listener holding that bitmap,
 * which passes it to the OnBitmapSelectedListener given at construction. The path list is static,
 * so every adapter instance shares it, and each new adapter refills it.
 */
package com.lanrovex.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.appsplatform.english_sms_all_categories.R;
import com.libwork.libcommon.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundAdapter extends
        RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    private Context context;

    /**
     * Asset-relative paths such as apps/backgrounds/<bg_file>. getItemCount and onBindViewHolder
     * both read this list, so its size fixes the number of cells.
     */
    private static ArrayList<String> backgroundPaths;

    // Interface that notifies when the user chooses an image
    OnBitmapSelectedListener listener;

    // Constructor
    public BackgroundAdapter(Context context, OnBitmapSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        // A fresh list replaces the shared one, and every existing adapter reads the new list from
        // then on.
        backgroundPaths = new ArrayList<>();
        loadBackgrounds();
    }

    // Loads all the background meta data
    private void loadBackgrounds() {
        if (backgroundPaths == null) {
            backgroundPaths = new ArrayList<String>();
        }

        backgroundPaths.clear();

        String bgJSonData = CommonUtils.getBackgroundsJson(context);

        // Null or empty JSON leaves the list empty, so no cells are shown. A parse error stops the
        // loop and keeps only the entries added before it.
        if (bgJSonData != null && bgJSonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(bgJSonData);

                JSONArray backgrounds = json.getJSONArray("backgrounds");

                for (int i = 0; i < backgrounds.length(); i++) {
                    JSONObject oneBg = backgrounds.getJSONObject(i);

                    String bgPath = "apps/backgrounds/" + oneBg.getString("bg_file");

                    backgroundPaths.add(bgPath);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // Updates cells to show image and listens for user action on each cell
    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        // Get bitmap
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
                "assets://" + backgroundPaths.get(position));

        // The bitmap was loaded synchronously on the binding thread. The click listener keeps that
        // same instance, so a tap reports exactly the image shown in this cell.
        holder.imageView.setImageBitmap(bitmap);
        holder.imageView.setOnClickListener(new BackgroundClickListener(this,
                bitmap));
    }

    // Creates new view cells for each item
    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.background_item, parent, false);

        return new BackgroundHolder(v);
    }

    // Returns the image list length
    @Override
    public int getItemCount() {
        return backgroundPaths.size();
    }

    public class BackgroundHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BackgroundHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recyclerItem);
        }
    }
}
