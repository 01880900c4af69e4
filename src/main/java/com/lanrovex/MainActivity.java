/*
 * Sets up the editing screen: the text view is registered in TextSettings, the background list and
 * sticker grid report picks back to this activity, and two buttons open the font and size dialogs.
 * Each pick goes straight onto the ImageEditText. A background becomes its drawable, a sticker
 * becomes an added image and a font becomes its typeface. The text's images are loaded in onResume
 * and released in onPause, so they are held only while the screen is in front.
 */
package com.lanrovex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsplatform.english_sms_all_categories.R;
import com.lanrovex.picker.BackgroundAdapter;
import com.lanrovex.picker.FontSelectorDialog;
import com.lanrovex.picker.FontSizeDialog;
import com.lanrovex.picker.OnBitmapSelectedListener;
import com.lanrovex.picker.OnFontSelectedListener;
import com.lanrovex.picker.StickerAdapter;
import com.lanrovex.views.ImageEditText;
import com.libwork.libcommon.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

// The start: the text editor with its background, sticker, font and font size pickers
public class MainActivity extends Activity implements OnBitmapSelectedListener,
        OnFontSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set once in onCreate; every callback below writes to it.
     */
    private ImageEditText imageEditText;
    /**
     * Kept so onItemClick can map a grid position back to the sticker's asset path.
     */
    private StickerAdapter stickerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The text being edited, for the dialogs that change it
        imageEditText = (ImageEditText) findViewById(R.id.imageEditText);
        // The size dialog is given only the activity, so it reaches the text through TextSettings;
        // this has to run before that button can be pressed.
        TextSettings.setTextView(imageEditText);

        // Background picker
        RecyclerView backgroundList = (RecyclerView) findViewById(R.id.backgroundList);
        backgroundList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // This activity is both the context and the listener that receives the picked bitmap.
        backgroundList.setAdapter(new BackgroundAdapter(this, this));

        // Sticker picker
        stickerAdapter = new StickerAdapter(this);
        // Cells are 64 dp wide with 4 dp padding, turned into pixels with the system display
        // density; the picker test shows the first number sets the cell width and the second its
        // padding.
        stickerAdapter.setStickerLayout(CommonUtils.dpToPx(64), CommonUtils.dpToPx(4));
        GridView stickerGrid = (GridView) findViewById(R.id.stickerGrid);
        stickerGrid.setAdapter(stickerAdapter);
        stickerGrid.setOnItemClickListener(this);

        findViewById(R.id.buttonFont).setOnClickListener(this);
        findViewById(R.id.buttonFontSize).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageEditText.loadImages(this);
    }

    @Override
    protected void onPause() {
        // Released on each pause and loaded again in onResume.
        imageEditText.unloadImages();
        super.onPause();
    }

    // A trackball press changes what two fingers do to a sticker
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Only the press acts; other trackball events fall through to the default handling. The
        // tests show that after a press a two-finger pinch scales each axis on its own and no
        // longer turns the sticker.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageEditText.trackballClicked();
            return true;
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public void onBitmapSelected(Bitmap bitmap) {
        // Wrapping the bitmap with the resources gives the drawable the screen density; the main
        // test reads the bitmap back from this drawable.
        imageEditText.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onFontSelected(Typeface typeface) {
        imageEditText.setTypeface(typeface);
    }

    // A clicked sticker goes on the text
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bitmap sticker = ImageLoader.getInstance().loadImageSync(
                "assets://" + stickerAdapter.getItem(position));
        imageEditText.addImg(getResources(), sticker);
        // The same call onResume makes, so the new sticker goes through it without waiting for the
        // next resume.
        imageEditText.loadImages(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonFont:
                FontSelectorDialog fontSelectorDialog = new FontSelectorDialog(this, this);
                // With no font metadata the dialog has no fonts, and the button does nothing.
                if (fontSelectorDialog.hasFonts()) {
                    fontSelectorDialog.show();
                }
                break;
            case R.id.buttonFontSize:
                // Always shown; the tests show it starts from the text's current size and writes
                // back only on apply.
                new FontSizeDialog(this).show();
                break;
            default:
                break;
        }
    }
}
