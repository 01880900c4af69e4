/*
 * Turns a tap on a font button into a Typeface. The button's tag holds the font file name, which
 * is loaded from apps/fonts/ in assets and passed to the dialog's listener, and then the dialog is
 * dismissed.
 */
package com.lanrovex.picker;

import android.graphics.Typeface;
import android.view.View;

import com.lanrovex.AppContextProvider;

// OnClick for every font choice in dialog
class FontClickListener implements View.OnClickListener {
    final FontSelectorDialog dialog;

    FontClickListener(FontSelectorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String fontPath = (String) v.getTag();

        Typeface typeface = Typeface.createFromAsset(AppContextProvider.getContext()
                .getAssets(), "apps/fonts/" + fontPath);

        dialog.listener.onFontSelected(typeface);

        // Exit menu
        dialog.dismiss();
    }
}
