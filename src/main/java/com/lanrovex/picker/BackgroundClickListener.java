package com.lanrovex.picker;

import android.graphics.Bitmap;
import android.view.View;

// OnClick Listener on every chosen bitmap
class BackgroundClickListener implements View.OnClickListener {
    final BackgroundAdapter adapter;
    final Bitmap bitmap;

    /**
     * Holds the bitmap decoded when the cell was bound, not a reloaded copy.
     */
    BackgroundClickListener(BackgroundAdapter adapter, Bitmap bitmap) {
        this.adapter = adapter;
        this.bitmap = bitmap;
    }

    //  Check for chosen bitmap and notify listener
    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing.
        if (adapter.listener != null) {
            adapter.listener.onBitmapSelected(bitmap);
        }
    }
}
