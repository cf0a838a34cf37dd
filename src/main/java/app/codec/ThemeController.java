/*
 * Binds the white and black theme buttons of a codec menu activity. Each click stores "light" or
 * "dark" under SP_THEME_STRING and sends a local ACTION_THEME_CHANGED broadcast. The onPause and
 * onResume hooks are empty.
 */
package app.codec;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.codec.menu.activity.ContextActivity;

public class ThemeController {
    private LocalBroadcastManager broadcastManager;
    private ContextActivity activity;

    public ThemeController(ContextActivity activity) {
        this.activity = activity;
    }

    public void onPause() {

    }

    private void bindThemeButtons() {
        activity.findViewById(R.id.button_theme_white)
                .setOnClickListener(v -> {

                    Core.getInstance().getPreferences().edit().putString("SP_THEME_STRING", "light").apply();
                    broadcastManager.sendBroadcast(new Intent().setAction("ACTION_THEME_CHANGED"));

                });
        activity.findViewById(R.id.button_theme_black)
                .setOnClickListener(v -> {


                    Core.getInstance().getPreferences().edit().putString("SP_THEME_STRING", "dark").apply();
                    broadcastManager.sendBroadcast(new Intent().setAction("ACTION_THEME_CHANGED"));
                });
    }

    public void init() {
        // The listeners read broadcastManager only when clicked, so assigning it after binding
        // works as long as init returns before any tap.
        bindThemeButtons();
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    public void onResume() {

    }
}
