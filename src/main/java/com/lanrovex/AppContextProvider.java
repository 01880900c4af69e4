package com.lanrovex;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

// The app's Application: gives the application context to the pickers
public class AppContextProvider extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the image loader is built from it; getContext gives null until this has run.
        context = getApplicationContext();

        // Image loader the background and sticker pickers use
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public static Context getContext() {
        return context;
    }
}
