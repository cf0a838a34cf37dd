package m.mokrzycki.prawo.screens.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import app.model.CodecInfo;
import app.util.AppLog;
import app.util.TimeUtils;
import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.services.RequestService2;
import m.mokrzycki.prawo.screens.settings.SettingsActivity;

public class DownloadDialogFragment extends androidx.fragment.app.c_2 {

    private void startDownloadService() {
        i().startService(new Intent(i(), RequestService2.class)
                .setAction("ACTION_DOWNLOAD_PACKAGE")
                .putExtras(n()));
    }

    @Override
    public void f0() {
        super.f0();
        TextView messageTV = ((TextView) y0().findViewById(android.R.id.message));
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog n(Bundle savedInstanceState) {
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: savedInstanceState = [" + savedInstanceState + "]");
        CodecInfo codecInfo = (CodecInfo) n().getSerializable("data");
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: codecInfo = [" + codecInfo + "]");
        boolean hasSubscription = n().getBoolean("hasSubscription");
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: hasSubscription = [" + hasSubscription + "]");
        androidx.appcompat.app.d_2.a_2 adb = new androidx.appcompat.app.d_2.a_2(i());
        adb.b("Aktualizacja kodeksów");
        adb.a(buildMessage(codecInfo, hasSubscription));
        setButtons(adb, hasSubscription);
        return adb.a();
    }

    private void setButtons(androidx.appcompat.app.d_2.a_2 adb, boolean hasSubscription) {
        AppLog.debug("DownloadDialogFragment", "setButtons() called with: adb = [" + adb + "]");
        if (hasSubscription) {
            adb.b("Pobierz", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadService();
                    w0();
                }
            });
        } else {
            adb.b("Aktywuj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // broadcast a monthly subscription purchase request with the dialog arguments
                    b.m.a.a_2.a(i()).a(new Intent()
                            .setAction("ACTION_BUY_SUBSCRIPTION_MONTHLY")
                            .putExtras(n()));
                    w0();
                }
            });
        }
        adb.a(String.format(Locale.getDefault(), "Później (%dh)", TimeUtils.CHECK_INTERVAL_HOURS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long nowTimeMillis = System.currentTimeMillis();
                        Core.getInstance().getPreferences().edit()
                                .putLong("SP_LAST_CHECK_MS", nowTimeMillis).apply();
                        dialog.dismiss();
                    }
                });
    }

    private SpannableStringBuilder buildMessage(CodecInfo codecInfo, boolean hasSubscription) {
        AppLog.debug("DownloadDialogFragment", "getText() called with: ");
        final String latestVersion = i().getResources().getString(R.string.dialog_update_what_new);
        final String activateSubscription = i().getResources().getString(R.string.dialog_update_activate_subscription);
        final StringBuilder sb = new StringBuilder();
        sb.append("Dostępna jest nowa aktualizacja kodeksów.");
        sb.append("\n\n");
        if (codecInfo != null) {
            sb.append(latestVersion);
            sb.append("\n\n");
            sb.append(codecInfo.getDescription());
        }
        if (!hasSubscription) {
            sb.append("\n\n");
            sb.append(activateSubscription);
        }
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        final SpannableString boldCaptions = makeBoldCaptions(sb.toString(), latestVersion, activateSubscription);
        final SpannableString grayInfo = appendGrayInfo(sb);
        ssb.append(boldCaptions).append(grayInfo);
        return ssb;
    }

    private SpannableString appendGrayInfo(StringBuilder sb) {
        AppLog.debug("DownloadDialogFragment", "makeGrayInfoCanDisableCheckUpdates() called with: sb = [" + sb + "]");
        final String text = "\n\n" + i().getString(R.string.dialog_update_you_can_disable_it);
        final SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final int sttChar = text.indexOf("ustawieniach");
        if (sttChar != -1) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (y0() != null)
                        y0().dismiss();
                    a(new Intent(widget.getContext(), SettingsActivity.class));
                }
            }, sttChar, sttChar + "ustawieniach".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        sb.append(spannable);
        return spannable;
    }

    private SpannableString makeBoldCaptions(String message, String... captions) {
        AppLog.debug("DownloadDialogFragment", "makeTextBoldCaptions() called with: source = [" + message + "], texts = [" + captions + "]");
        final SpannableString boldCaption = new SpannableString(message);
        for (String caption : captions) {
            if (message.contains(caption)) {
                boldCaption.setSpan(new StyleSpan(Typeface.BOLD),
                        message.indexOf(caption), message.indexOf(caption) + caption.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return boldCaption;
    }
}
