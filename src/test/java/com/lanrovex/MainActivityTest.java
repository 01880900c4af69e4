/*
 * Runs the real activity under Robolectric and drives each picker through its views. It checks
 * that each choice lands on the same ImageEditText: background, sticker, font and font size in
 * turn. The expected values come from the app's assets: a second background 48 pixels wide, a
 * first sticker of 60 pixels and DejaVu Serif as the second font.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.appsplatform.english_sms_all_categories.R;
import com.lanrovex.views.ImageEditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startJoinsEveryPickerToTheText() {
        // setup() runs create, start and resume, so onResume has already loaded the text's images.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageEditText text = (ImageEditText) activity.findViewById(R.id.imageEditText);
        assertSame(text, TextSettings.getTextView());

        // The second background (48 x 32) becomes the text's background
        RecyclerView backgroundList = (RecyclerView) activity.findViewById(R.id.backgroundList);
        backgroundList.getChildAt(1).performClick();
        assertEquals(48, ((BitmapDrawable) text.getBackground()).getBitmap().getWidth());

        // The first sticker (60 px) goes on the text
        GridView stickerGrid = (GridView) activity.findViewById(R.id.stickerGrid);
        stickerGrid.performItemClick(stickerGrid.getChildAt(0), 0, 0);
        // mImages is private, so the test reads it by reflection; one entry means the click added
        // exactly one sticker.
        List<ImageEditText.Img> images = ReflectionHelpers.getField(text, "mImages");
        assertEquals(1, images.size());
        assertEquals(60, images.get(0).getWidth());

        // The chosen font goes on the text
        activity.findViewById(R.id.buttonFont).performClick();
        // The activity keeps no reference to the font dialog, so the test fetches it as the latest
        // dialog shown.
        Dialog fontDialog = ShadowDialog.getLatestDialog();
        ((LinearLayout) fontDialog.findViewById(R.id.fontSelectorHolder)).getChildAt(1).performClick();
        assertEquals("apps/fonts/DejaVuSerif.ttf",
                shadowOf(text.getTypeface()).getFontDescription().getFamilyName());

        // The chosen size goes on the text
        activity.findViewById(R.id.buttonFontSize).performClick();
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        ((SeekBar) sizeDialog.findViewById(R.id.fontSizeSeekBar)).setProgress(30);
        sizeDialog.findViewById(R.id.buttonApply).performClick();
        // The seek bar works in sp, so 30 on it means 30 times the density in pixels.
        assertEquals(30 * activity.getResources().getDisplayMetrics().density, text.getTextSize(), 0.01f);
    }
}
