/*
 * Routes the user into the screen for one legal code. goToCodecActivity unpacks a Bundle, and
 * openCodecActivity starts OneCodecActivity with the category filename and long title as extras.
 * isFromShortcutIntent recognises the intents that home-screen shortcuts carry, which have a FROM
 * marker next to those two extras, so that a launching activity can forward them here.
 */
package app.codec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.util.AppLog;

import m.mokrzycki.prawo.screens.codec.OneCodecActivity;

public class CodecHelper {
    public static void goToCodecActivity(Context context, Bundle b) {
        AppLog.debug("CodecHelper", "goToCodecActivity() called with: context = [" + context + "], b = [" + b + "]");
        // Missing keys give null extras rather than an error, but b itself must not be null.
        openCodecActivity(context, b.getString("category_name_filename"), b.getString("category_name_long_title"));
    }

    public static void openCodecActivity(Context context, String categoryNameFilename, String categoryNameLongTitle) {
        AppLog.debug("CodecHelper", "openCodecActivity() called with: context = [" + context + "], categoryNameFilename = [" + categoryNameFilename + "], categoryNameLongTitle = [" + categoryNameLongTitle + "]");
        Intent intent = new Intent(context, OneCodecActivity.class);

        intent.putExtra("category_name_filename", categoryNameFilename);
        intent.putExtra("category_name_long_title", categoryNameLongTitle);
        context.startActivity(intent);

    }

    public static boolean isFromShortcutIntent(Intent intent) {
        AppLog.debug("CodecHelper", "isFromShortcutIntent() called with: intent = [" + intent + "]");
        return (intent.getExtras() != null
                && "android.intent.extra.shortcut.INTENT".equals(
                intent.getExtras().getString("FROM"))
                && (intent.hasExtra("category_name_filename")
                && intent.hasExtra("category_name_long_title")));
    }
}
