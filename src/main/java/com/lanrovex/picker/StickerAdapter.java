/*
 * Supplies an AbsListView with sticker images whose asset paths come from a JSON document. The
 * constructor parses the stickers array once into apps/stickers/ paths. getView then builds or
 * reuses a square ImageView and asks Universal Image Loader to fill it asynchronously from assets.
 * Cell width and padding stay 0 until setStickerLayout stores them and refreshes the list.
 */
package com.lanrovex.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.libwork.libcommon.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<String> stickerPaths;

    private int stickerWidth = 0;

    private int imageSize = 0;

    private int padding = 0;

    public StickerAdapter(Context context) {
        this.context = context;
        // load sticker paths from the sticker meta data
        loadStickers();
    }

    private void loadStickers() {
        if (stickerPaths == null) {
            stickerPaths = new ArrayList<String>();
        }

        stickerPaths.clear();

        String stickerJSonData = CommonUtils.getStickersJson(context);

        // Null or empty JSON leaves no stickers. A parse error keeps only the entries added before
        // it.
        if (stickerJSonData != null && stickerJSonData.length() > 0) {
            try {
                JSONObject json = new JSONObject(stickerJSonData);

                JSONArray stickers = json.getJSONArray("stickers");

                for (int i = 0; i < stickers.length(); i++) {
                    JSONObject oneSticker = stickers.getJSONObject(i);

                    String stickerPath = "apps/stickers/" + oneSticker.getString("sticker_file");

                    stickerPaths.add(stickerPath);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public int getCount() {
        return stickerPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return stickerPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        // if it's not recycled, initialize some attributes
        if (convertView == null) {

            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(stickerWidth,
                    stickerWidth));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            // A recycled view gets the same size, scale type and padding again, so cells made
            // before setStickerLayout pick up the new layout on the next refresh.
            imageView = (ImageView) convertView;
            imageView.setLayoutParams(new AbsListView.LayoutParams(stickerWidth,
                    stickerWidth));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(padding, padding, padding, padding);
        }

        // The image loads asynchronously into this view from the app's assets.
        ImageLoader.getInstance()
                .displayImage("assets://" + stickerPaths.get(position),
                        imageView);

        return imageView;
    }

    public void setStickerLayout(int width, int padding) {
        this.stickerWidth = width;
        // Width minus padding; for example, width 120 and padding 10 give 110.
        this.imageSize = this.stickerWidth - padding;
        this.padding = padding;

        // Redraws the visible cells, so getView applies the new width and padding to each of them.
        notifyDataSetChanged();
    }

}
