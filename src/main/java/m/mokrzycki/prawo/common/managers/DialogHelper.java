/*
 * Static helpers that build and show AlertDialogs whose single OK button just dismisses them; the
 * what's-new dialog picks its text from values in Core's shared preferences, so it needs
 * Core.onCreate to have run.
 */
package m.mokrzycki.prawo.common.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;

public class DialogHelper {

    public static void showInfoDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.dialog_info_title);
        builder.setMessage(R.string.dialog_info_message);

        builder.setPositiveButton(android.R.string.ok, null);
        builder.create();
        builder.show();
    }

    public static void showWhatsNewDialog(final Context context) {
        long savedCodecTs = Core.getInstance().getPreferences().getLong("CODEC_DATE_TS", 0);
        SpannableStringBuilder newsMessage;
        // A positive CODEC_DATE_TS selects the description saved under SP_CODEC_DESCRIPTION,
        // falling back to the no-description resource when that key is missing. With 0, the
        // default or the value left by a database rebuild, a fixed message is assembled from four
        // string resources, the last parsed as HTML.
        if (savedCodecTs > 0) {
            String savedCodecDescription = Core.getInstance().getPreferences().getString("SP_CODEC_DESCRIPTION", context.getString(R.string.dialog_what_new_no_description));
            newsMessage = new SpannableStringBuilder(savedCodecDescription);
        } else {
            newsMessage = new SpannableStringBuilder()
                    .append(context.getString(R.string.dialog_what_news_title))
                    .append("\n\n")
                    .append(context.getString(R.string.dialog_what_news_message))
                    .append("\n\n")
                    .append(context.getString(R.string.dialog_what_news_asterisks))
                    .append("\n\n")
                    .append(Html.fromHtml(context.getString(R.string.dialog_what_news_explanation)));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.dialog_what_new_title));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setMessage(newsMessage);

        builder.create();
        builder.show();
    }

}
