/*
 * Pins home-screen shortcuts for the legal codes the user ticked in a multi-select preference.
 * addShortcuts reads the selected filenames and looks up each long title in LegalCodes. It then
 * sends one launcher INSTALL_SHORTCUT broadcast per code, shows a toast naming what was added and
 * finally empties the selection. Each shortcut opens MainActivity with a FROM marker and both
 * category extras, the shape that CodecHelper.isFromShortcutIntent checks for.
 */
package app.codec;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.util.LegalCodes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.widget.BaseMultiSelectPreference;
import m.mokrzycki.prawo.screens.main.MainActivity;

public class ShortcutCreator {

    private final Context context;
    private BaseMultiSelectPreference widget;

    public ShortcutCreator(BaseMultiSelectPreference widget) {
        this.widget = widget;
        this.context = widget.getContext();
    }

    private void showAddedToast(ArrayList<ContentValues> contentValuesCollection) {
        if (contentValuesCollection.size() > 0) {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append("Dodano ");
            strBuf.append(contentValuesCollection.size());
            // The toast text is a count line followed by one long title per line, each ended with
            // ",\n".
            strBuf.append(" skr\u00f3t(\u00f3w) na Tw\u00f3j pulpit:\n");
            for (ContentValues cv : contentValuesCollection) {
                strBuf.append(cv.getAsString("category_name_long_title"));
                strBuf.append(",\n");
            }

            if (strBuf.length() > 0) {
                // drop the trailing ",\n"
                strBuf.setLength(strBuf.length() - 2);
            }

            Toast.makeText(context, strBuf.toString().trim(), Toast.LENGTH_SHORT).show();
        }
    }


    public void addShortcuts() {
        // With nothing selected the list is empty, so no broadcast is sent and no toast appears,
        // but the selection is still cleared.
        Iterator<String> iterator = widget.getValues().iterator();
        ArrayList<ContentValues> contentValuesCollection = collectValues(iterator);

        installShortcuts(contentValuesCollection);

        showAddedToast(contentValuesCollection);
        // Clearing runs after the toast, so the toast lists what was just installed and the next
        // run starts from an empty selection.
        clearValues(widget);
    }

    private void installShortcuts(ArrayList<ContentValues> contentValuesCollection) {
        for (ContentValues cv : contentValuesCollection) {
            Intent shortcutIntent = new Intent(context, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("FROM", "android.intent.extra.shortcut.INTENT");
            b.putString("category_name_filename", cv.getAsString("category_name_filename"));
            b.putString("category_name_long_title", cv.getAsString("category_name_long_title"));
            shortcutIntent.putExtras(b);
            Intent putShortCutExtra = new Intent();
            putShortCutExtra.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            // The shortcut label is the category filename, while the long title travels only
            // inside the target intent.
            putShortCutExtra.putExtra("android.intent.extra.shortcut.NAME", cv.getAsString("category_name_filename"));
            putShortCutExtra.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), R.drawable.ic_launcher_shortcut));
            putShortCutExtra.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            context.getApplicationContext().sendBroadcast(putShortCutExtra);
        }
    }

    private ArrayList<ContentValues> collectValues(Iterator<String> iterator) {

        ArrayList<ContentValues> contentValuesCollection = new ArrayList<>();

        while (iterator.hasNext()) {
            ContentValues cv = new ContentValues();
            String filename = iterator.next();
            cv.put("category_name_filename", filename);
            // A filename missing from FULL_NAMES stores a null long title, which then also reaches
            // the toast and the shortcut extras.
            cv.put("category_name_long_title", LegalCodes.FULL_NAMES.get(filename));
            contentValuesCollection.add(cv);
        }
        return contentValuesCollection;
    }

    private void clearValues(BaseMultiSelectPreference widget) {
        widget.setValues(new HashSet<>());
    }
}
