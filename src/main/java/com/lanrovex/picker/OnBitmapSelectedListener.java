/*
 * Callback receiving the background bitmap a user taps in BackgroundAdapter.
 */
package com.lanrovex.picker;

import android.graphics.Bitmap;

public interface OnBitmapSelectedListener {
    void onBitmapSelected(Bitmap bitmap);
}
