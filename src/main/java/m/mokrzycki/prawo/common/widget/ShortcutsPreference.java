/*
 * Adds nothing to BaseMultiSelectPreference; it exists as a distinct type that XML preference
 * screens can name.
 */
package m.mokrzycki.prawo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Settings' choice of codecs for home-screen shortcuts (key sp_key_shortcuts): long titles shown, file
 * names stored; SettingsFragment hands each choice to ShortcutCreator.
 */
public class ShortcutsPreference extends BaseMultiSelectPreference {

    public ShortcutsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
