package com.obbetix.volcano.ui;

import android.content.Context;

/**
 * Entry of the volcano module, started once by the application. Its content outside the app is
 * the ad SDK's and is not part of this project.
 */
public class VolcanoManager {
    private static final VolcanoManager instance = new VolcanoManager();

    private Context context;

    public static VolcanoManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
