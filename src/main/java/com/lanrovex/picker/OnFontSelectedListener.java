/*
 * Callback receiving the Typeface loaded for the tapped font button.
 */
package com.lanrovex.picker;

import android.graphics.Typeface;

public interface OnFontSelectedListener {
    void onFontSelected(Typeface typeface);
}
