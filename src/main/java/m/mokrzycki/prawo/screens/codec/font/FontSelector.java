/*
 * Builds one button per font option in the panel's font container, highlights the button whose
 * font matches the saved preference, and handles taps. A tap stores the chosen font file, moves
 * the highlight and sends a local ACTION_TYPEFACE_CHANGED broadcast. initialize must run before
 * resume or any tap, because it fills fontsContainer and sets broadcastManager, which
 * highlightButton and the click listener both use. The preference key SP_FONT_FAMILY_STRING is
 * shared by the read in applySavedFont and the write in the click listener.
 */
package m.mokrzycki.prawo.screens.codec.font;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.FontUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.codec.menu.activity.ContextActivity;

public class FontSelector {

    private ContextActivity activity;

    private LinearLayout fontsContainer;

    private LocalBroadcastManager broadcastManager;

    /**
     * Array order is the button order, and it is also the index that highlightButton receives.
     * fontFile is the value stored in preferences and used to load the typeface.
     */
    private FontOption[] fontOptions = new FontOption[]
    {
        new FontOption("Oryginalna", "roboto_regular", true),
        new FontOption("Szeryfowa", "literata_regular", true)
    };

    public FontSelector(ContextActivity activity)
    {
        this.activity = activity;
    }

    private void initFontButtons()
    {
        fontsContainer = activity.findViewById(R.id.fontsContainerLinear);

        for (FontOption option : fontOptions)
        {
            addFontButton(fontsContainer, option);
        }
    }

    private void applySavedFont()
    {
        // When nothing is saved yet, the fallback roboto_regular matches the first option, so the
        // first button is highlighted.
        String fontFile =
            Core.getInstance().getPreferences().getString("SP_FONT_FAMILY_STRING", "roboto_regular");

        selectFont(fontFile);
    }

    public void resume()
    {
        applySavedFont();
    }

    public void initialize()
    {
        initFontButtons();
        broadcastManager = LocalBroadcastManager.getInstance(activity);
    }

    public void pause()
    {
    }

    private void addFontButton(LinearLayout fontsContainer, final FontOption option)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.button_font, fontsContainer, false);
        ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1f / fontOptions.length;

        TextView fontLetter = view.findViewById(R.id.button_font_letter);
        fontLetter.setTypeface(FontUtils.loadTypeface(option.fontFile, Typeface.NORMAL));
        fontLetter.setIncludeFontPadding(option.includeFontPadding);

        ((TextView) view.findViewById(R.id.button_font_title)).setText(option.title);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. selectFont and later readers therefore already see the new value.
                Core.getInstance().getPreferences()
                    .edit()
                    .putString("SP_FONT_FAMILY_STRING", option.fontFile)
                    .apply();

                selectFont(option.fontFile);

                // This uses the manager set in initialize. Receivers of this action are expected
                // to reload the typeface from the stored preference.
                broadcastManager.sendBroadcast(
                        new Intent().setAction("ACTION_TYPEFACE_CHANGED")
                );
            }
        });

        fontsContainer.addView(view);
    }

    /**
     * If the saved value matches no option, nothing changes and any previous highlight stays.
     */
    private void selectFont(String fontFile)
    {
        for (int i = 0; i < fontOptions.length; i++)
        {
            if (fontOptions[i].fontFile.equals(fontFile))
            {
                highlightButton(i);
                return;
            }
        }
    }

    /**
     * This assumes child i of the container is the button for fontOptions[i], which holds while
     * the buttons are the only children, added in array order.
     */
    public void highlightButton(int index)
    {
        for (int i = 0; i < fontsContainer.getChildCount(); i++)
        {
            // Exactly one child is activated, and every other child is deactivated. The button
            // layout can style the activated state.
            fontsContainer.getChildAt(i).setActivated(index == i);
        }
    }

    public class FontOption
    {
        private final String title;
        private final String fontFile;
        private boolean includeFontPadding;

        public FontOption(String title, String fontFile, boolean includeFontPadding)
        {
            this.title = title;
            this.fontFile = fontFile;
            this.includeFontPadding = includeFontPadding;
        }
    }
}
