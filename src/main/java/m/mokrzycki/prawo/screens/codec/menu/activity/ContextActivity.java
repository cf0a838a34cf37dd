/*
 * Shows a small panel window pinned to the top-right corner, holding controls for font size, theme
 * and font family. onCreate creates and initializes each controller, and onPause and onResume
 * forward to them. The theme is captured before super.onCreate, so onResume can recreate the
 * activity when the theme was changed elsewhere.
 */
package m.mokrzycki.prawo.screens.codec.menu.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import app.codec.FontSizeController;
import app.codec.ThemeController;
import app.ui.BaseActivity;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.screens.codec.font.FontSelector;

public class ContextActivity extends BaseActivity
{
    private String savedTheme;

    private FontSizeController fontSizeController;
    private ThemeController themeController;
    private FontSelector fontSelector;

    private void setWindowGravity()
    {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        this.getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme and the panel style must be applied before super.onCreate and setContentView,
        // so the inflated views use them. Passing true lets ContextPanelWindow override matching
        // attributes.
        savedTheme = ThemeUtils.applySavedTheme(this);
        getTheme().applyStyle(R.style.ContextPanelWindow, true);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.context_activity);
        this.setWindowGravity();


        fontSizeController = new FontSizeController(this);
        fontSizeController.init();

        themeController = new ThemeController(this);
        themeController.init();

        fontSelector = new FontSelector(this);
        fontSelector.initialize();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        fontSizeController.onPause();
        themeController.onPause();
        fontSelector.pause();

        // Passing zero for both animations removes the transition when the panel goes away.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // This compares the current theme with the one applied at creation and recreates the
        // activity when they differ.
        ThemeUtils.recreateIfThemeChanged(this, savedTheme);

        fontSizeController.updatePercent();
        themeController.onResume();

        // Re-highlights the saved font on every resume, so a choice saved while the panel was away
        // is shown.
        fontSelector.resume();
    }
}
