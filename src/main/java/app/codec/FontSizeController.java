/*
 * Drives the font-size panel of a codec menu activity. The small and big buttons shrink or grow
 * the stored codec font size by a factor of 1.12, save it in preferences, show it as a percentage
 * of the default and announce the change with a local broadcast. init must run before any click or
 * updatePercent call, because it finds the percent view and gets the broadcast manager that those
 * paths use.
 */
package app.codec;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.MessageFormat;

import app.util.CodecFontSizes;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.codec.menu.activity.ContextActivity;

public class FontSizeController {

    private LocalBroadcastManager broadcastManager;
    private ContextActivity activity;
    private TextView percentView;

    public FontSizeController(ContextActivity activity) {
        this.activity = activity;
    }

    private void bindButtons() {
        ImageView small = activity.findViewById(R.id.small);
        small.setOnClickListener(view -> {
            float defaultFontSize = CodecFontSizes.getDefaultCodecFontSize();
            // Each tap scales the current size, e.g. 14sp / 1.12 = 12.5sp, so repeated taps change
            // the size geometrically.
            float sp = (float) (CodecFontSizes.getCodecFontSize() / 1.12);
            onFontSizeChanged(view, defaultFontSize, "ACTION_FONT_SIZE_CHANGED", sp);
        });
        ImageView big = activity.findViewById(R.id.big);
        big.setOnClickListener(view -> {
            float defaultFontSize = CodecFontSizes.getDefaultCodecFontSize();
            float sp = (float) (CodecFontSizes.getCodecFontSize() * 1.12);
            onFontSizeChanged(view, defaultFontSize, "ACTION_FONT_SIZE_CHANGED", sp);
        });
    }

    private void findViews() {
        percentView = activity.findViewById(R.id.percent);
    }

    public void onPause() {

    }

    public void updatePercent() {
        float defaultCodecFontSize = CodecFontSizes.getDefaultCodecFontSize();
        float sp1 = CodecFontSizes.getCodecFontSize();
        float percent = sp1 / defaultCodecFontSize * 100;
        // Math.round gives a whole percent, e.g. 15.68sp against a 14sp default shows 112%.
        percentView.setText(MessageFormat.format("{0}%", Math.round(percent)));
    }

    public void init() {
        findViews();
        bindButtons();
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    private void onFontSizeChanged(View view, float defaultFontSize, String action, float sp) {
        // Example: 12.5sp against a 14sp default gives about 89%. A size outside the bounds is
        // discarded without being saved, and the view keeps its old text.
        float percent = sp / defaultFontSize * 100;
        // keep the size between 20% and 600% of the default
        if (percent < 20 || percent > 600)
            return;
        Core.getInstance().getPreferences().edit().putFloat("SP_CODEC_FONT_SIZE", sp).apply();
        percentView.setText(MessageFormat.format("{0}%", Math.round(percent)));
        broadcastManager.sendBroadcast(new Intent().setAction(action));
    }
}
