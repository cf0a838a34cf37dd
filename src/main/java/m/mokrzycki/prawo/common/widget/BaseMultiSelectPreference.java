/*
 * Adds nothing to MultiSelectListPreference except the XML-inflation constructor, giving
 * subclasses a common base; the selection is persisted as a string set.
 */
package m.mokrzycki.prawo.common.widget;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

/**
 * A framework multi-select preference, the type that ShortcutCreator reads and clears: its entries and
 * values come from the preference's XML (android:entries, android:entryValues).
 */
public abstract class BaseMultiSelectPreference extends MultiSelectListPreference {

    public BaseMultiSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
