package com.lanrovex.picker;

import android.widget.SeekBar;

// Listener for progress change on selecting font size
class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Last progress seen, reused when tracking stops.
     */
    int progress;
    final FontSizeDialog dialog;

    SizeSeekBarListener(FontSizeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Also called for setProgress from code (fromUser false), so resetting the bar on Cancel
     * updates the preview too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        this.progress = progress;
        // Apply preview when user changes progress
        dialog.previewView.setTextSize(this.progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Apply preview of font size when user touches seekbar
        this.progress = seekBar.getProgress();
        dialog.previewView.setTextSize(this.progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Apply preview of font size when user stops using seekbar
        dialog.previewView.setTextSize(this.progress);
    }
}
