package com.lanrovex;

import android.widget.TextView;

// Holds the text view being edited, for the dialogs that change its settings
public class TextSettings {

    /**
     * Static: keeps the last view set, even after its activity is gone.
     */
    private static TextView textView;

    public static TextView getTextView() {
        return textView;
    }

    public static void setTextView(TextView view) {
        textView = view;
    }
}
