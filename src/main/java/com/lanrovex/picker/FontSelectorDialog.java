package com.lanrovex.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.appsplatform.english_sms_all_categories.R;
import com.libwork.libcommon.CommonUtils;
import com.lanrovex.AppContextProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dialog with one button per entry in the fonts JSON, each drawn in its own font.
 */
public class FontSelectorDialog extends Dialog {

    // Activity the dialog is shown in
    public Activity activity;

    // Notified of the user's choice
    public OnFontSelectedListener listener;

    // The JSON that passes all fonts meta data
    private String fontsJson;

    private LinearLayout fontHolder;

    // True if font meta data was found
    private boolean fontsAvailable;

    // Check if font meta data is available to the app
    public boolean hasFonts() {
        return fontsAvailable;
    }

    public FontSelectorDialog(Activity activity, OnFontSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        // Load of font meta data
        fontsJson = CommonUtils.getFontsJson(activity);
        // Only checks for a non-empty string; it does not check that the JSON parses or lists any
        // fonts.
        if (fontsJson != null && fontsJson.length() > 0)
            fontsAvailable = true;
        else
            fontsAvailable = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.font_selector);

        // Linear layout to present font names
        fontHolder = (LinearLayout) findViewById(R.id.fontSelectorHolder);

        if (fontsJson != null && fontsJson.length() > 0) {
            // Fonts as JSON object
            JSONArray fonts;
            // A parse error or a missing key stops adding buttons; buttons already added stay in
            // the dialog.
            try {
                JSONObject json = new JSONObject(fontsJson);
                fonts = json.getJSONArray("fonts");

                for (int i = 0; i < fonts.length(); i++) {
                    JSONObject font = fonts.getJSONObject(i);

                    // Button with font title
                    Button fontButton = new Button(activity);

                    // Button design
                    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(
                            CommonUtils.dpToPx(200),
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    fontButton.setLayoutParams(buttonLayout);
                    fontButton.setBackgroundColor(Color.parseColor("#ff57d0f0"));

                    // Position buttons
                    int pad = CommonUtils.dpToPx(2);
                    // The params object is already on the button, and the margins take effect
                    // because it is changed before layout.
                    buttonLayout.setMargins(pad, pad, pad, pad);

                    fontButton.setText(activity.getString(R.string.font_colon)
                            + font.getString("font_title"));
                    fontButton.setTypeface(Typeface.createFromAsset(AppContextProvider.getContext().getAssets(),
                            "apps/fonts/" + font.getString("font_file")));
                    // FontClickListener reads this tag to load the same font file again.
                    fontButton.setTag(font.getString("font_file"));
                    fontHolder.addView(fontButton);

                    // OnClick for this button
                    fontButton.setOnClickListener(new FontClickListener(this));
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
