/*
 * Lets the user pick a text size for the shared text view from TextSettings and previews it live.
 * The constructor builds the layout and seeds both the preview and the seek bar from that view's
 * current size, converted from pixels by dividing by display density. SizeSeekBarListener then
 * resizes the preview as the bar moves. Apply writes the bar's value back to the shared view,
 * Cancel restores the preview and the bar, and both close the dialog.
 */
package com.lanrovex.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appsplatform.english_sms_all_categories.R;
import com.lanrovex.AppContextProvider;
import com.lanrovex.TextSettings;

public class FontSizeDialog extends Dialog implements View.OnClickListener {
    TextView previewView;
    private SeekBar seekBar;
    private TextView buttonApply;
    private TextView buttonCancel;

    public FontSizeDialog(Activity activity) {
        super(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_size_changer);

        // Preview text with the current typeface and size
        previewView = (TextView) findViewById(R.id.fontSizeTextView);
        previewView.setTypeface(TextSettings.getTextView().getTypeface());
        previewView.setTextSize(TextSettings.getTextView().getTextSize()
                / AppContextProvider.getContext().getResources().getDisplayMetrics().density);

        // Cancel and Apply button
        buttonCancel = (TextView) findViewById(R.id.buttonCancel);
        buttonApply = (TextView) findViewById(R.id.buttonApply);
        buttonCancel.setOnClickListener(this);
        buttonApply.setOnClickListener(this);

        // Selector
        seekBar = (SeekBar) findViewById(R.id.fontSizeSeekBar);
        // getTextSize returns pixels, so dividing by density gives the bar value; for example, 48
        // px at density 3.0 sets progress 16.
        seekBar.setProgress((int) (TextSettings.getTextView().getTextSize() / AppContextProvider
                        .getContext().getResources().getDisplayMetrics().density));
        seekBar.setOnSeekBarChangeListener(new SizeSeekBarListener(this));
    }

    @Override
    public void onClick(View v) {
        // Apply passes the progress to setTextSize(float), which treats it as sp, so 16 on the bar
        // becomes 16 sp on the shared view.
        switch (v.getId()) {
            // Cancel button
            case R.id.buttonCancel:
                // Set font size on dialog
                seekBar.setProgress((int) (TextSettings.getTextView().getTextSize() / AppContextProvider
                        .getContext().getResources().getDisplayMetrics().density));
                previewView
                        .setTextSize(TextSettings.getTextView().getTextSize()
                                / AppContextProvider.getContext().getResources()
                                .getDisplayMetrics().density);
                // cancel() closes the dialog here, and the dismiss() after the switch still runs
                // for every branch.
                cancel();
                break;

            // Apply button
            case R.id.buttonApply:
                // Apply the chosen font size
                TextSettings.getTextView().setTextSize(seekBar.getProgress());
                break;
            default:
                break;
        }

        // closes dialog
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public TextView getPreviewView() {
        return this.previewView;
    }
}
