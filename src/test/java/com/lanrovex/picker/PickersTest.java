/*
 * Tests each picker on its own, with this class as the listener, so a pick is recorded in
 * chosenBitmap or chosenTypeface. Every test starts from a running MainActivity, which puts its
 * text view in TextSettings. That view is set to 20 sp, so sizes can be checked as 20 or 30 times
 * the screen density. Adapters and dialogs read their lists from the app's assets. A second
 * activity that has only the framework's assets checks that the pickers come up empty without that
 * metadata.
 */
package com.lanrovex.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appsplatform.english_sms_all_categories.R;
import com.lanrovex.MainActivity;
import com.lanrovex.TextSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest implements OnBitmapSelectedListener, OnFontSelectedListener {

    private Activity activity;
    private TextView text;
    private float density;
    private Bitmap chosenBitmap;
    private Typeface chosenTypeface;

    // An activity that sees the framework's assets only: none of the app's metadata
    public static class NoMetadataActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void setUp() {
        // Needed so TextSettings holds a text view for the size dialog; the activity is also the
        // context for every picker built here.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        text = TextSettings.getTextView();
        // setTextSize without a unit is in sp, so the text becomes 20 times the density in pixels.
        text.setTextSize(20);
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        chosenBitmap = bitmap;
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        chosenTypeface = typeface;
    }

    @Test
    public void backgroundCellHandsOnItsBitmap() {
        BackgroundAdapter adapter = new BackgroundAdapter(activity, this);
        assertEquals(2, adapter.getItemCount());
        // The holder is built by hand with a throwaway parent, then bound to position 1, the
        // second background.
        BackgroundAdapter.BackgroundHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.imageView.performClick();
        // yellow.png is 48 x 32
        assertEquals(48, chosenBitmap.getWidth());
        assertEquals(32, chosenBitmap.getHeight());
    }

    @Test
    public void stickerCellIsSizedAndLoadedFromTheAssets() throws InterruptedException {
        StickerAdapter adapter = new StickerAdapter(activity);
        adapter.setStickerLayout(80, 8);
        assertEquals(2, adapter.getCount());
        assertEquals("apps/stickers/green.png", adapter.getItem(1));

        // Passing null as convertView makes the adapter build a new cell with the layout set
        // above.
        ImageView cell = (ImageView) adapter.getView(1, null, new GridView(activity));
        assertEquals(80, cell.getLayoutParams().width);
        assertEquals(8, cell.getPaddingLeft());

        // The image loader decodes on its own thread and shows the image on the main one
        for (int i = 0; i < 250 && cell.getDrawable() == null; i++) {
            // Waits up to 250 rounds of 20 ms, about five seconds, idling the main looper each
            // round so the loader's post to it can run; the loop stops as soon as a drawable is
            // shown.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected intrinsic width of the decoded image, which differs from the 80 px cell
        // width.
        assertEquals(42, cell.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void fontButtonHandsOnItsFontAndCloses() {
        FontSelectorDialog dialog = new FontSelectorDialog(activity, this);
        assertTrue(dialog.hasFonts());
        dialog.show();
        LinearLayout holder = (LinearLayout) dialog.findViewById(R.id.fontSelectorHolder);
        // One button per font in the app's font list.
        assertEquals(2, holder.getChildCount());

        Button serif = (Button) holder.getChildAt(1);
        assertEquals("Font: DejaVu Serif", serif.getText().toString());
        assertEquals("apps/fonts/DejaVuSerif.ttf",
                shadowOf(serif.getTypeface()).getFontDescription().getFamilyName());
        // A click hands the font to the listener and dismisses the dialog.
        serif.performClick();
        assertEquals("apps/fonts/DejaVuSerif.ttf",
                shadowOf(chosenTypeface).getFontDescription().getFamilyName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noMetadataGivesEmptyPickers() {
        // Its getAssets returns the system assets, so none of the app's metadata files can be
        // opened.
        Activity bare = Robolectric.buildActivity(NoMetadataActivity.class).setup().get();
        assertEquals(0, new BackgroundAdapter(bare, this).getItemCount());
        assertEquals(0, new StickerAdapter(bare).getCount());
        assertFalse(new FontSelectorDialog(bare, this).hasFonts());
    }

    @Test
    public void fontSizeDialogPreviewsAndApplies() {
        // The preview must copy the text's typeface and size, so the typeface is set first.
        text.setTypeface(Typeface.SERIF);
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.show();
        TextView preview = dialog.getPreviewView();
        assertEquals(Typeface.SERIF, preview.getTypeface());
        assertEquals(20 * density, preview.getTextSize(), 0.01f);

        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.fontSizeSeekBar);
        // The seek bar starts at the text's size in sp, not in pixels.
        assertEquals(20, seekBar.getProgress());
        seekBar.setProgress(30);
        assertEquals(30 * density, preview.getTextSize(), 0.01f);
        // Moving the bar changes only the preview; the text keeps its size until apply.
        assertEquals(20 * density, text.getTextSize(), 0.01f);

        dialog.findViewById(R.id.buttonApply).performClick();
        assertEquals(30 * density, text.getTextSize(), 0.01f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelLeavesTheSize() {
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.show();
        ((SeekBar) dialog.findViewById(R.id.fontSizeSeekBar)).setProgress(40);
        // Cancel after a change to 40 leaves the text at its 20 sp.
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertEquals(20 * density, text.getTextSize(), 0.01f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void touchOnTheSeekBarWithoutMovingKeepsThePreview() {
        FontSizeDialog dialog = new FontSizeDialog(activity);
        dialog.show();
        SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.fontSizeSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // A start and stop with no progress change, as a tap on the bar gives; the preview must
        // stay at the text's size.
        listener.onStartTrackingTouch(seekBar);
        listener.onStopTrackingTouch(seekBar);
        assertEquals(20 * density, dialog.getPreviewView().getTextSize(), 0.01f);
    }
}
