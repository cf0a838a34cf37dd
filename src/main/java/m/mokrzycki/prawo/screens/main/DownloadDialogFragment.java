/*
 * Builds the codec update dialog from its arguments, a serialized CodecInfo under "data" and a
 * "hasSubscription" flag, and acts on the user's choice. Subscribers get a button that starts
 * RequestService2 to download, others a button that broadcasts a purchase request, and both get a
 * postpone button that records the current time. The message is assembled as plain text first,
 * then styled: captions in bold and a trailing gray italic note whose "ustawieniach" word links to
 * SettingsActivity.
 */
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

public class DownloadDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Forwards the dialog's whole argument bundle as extras, so the service receives the same
     * CodecInfo and flag the dialog showed.
     */
    private void startDownloadService() {
        getActivity().startService(new Intent(getActivity(), RequestService2.class)
                .setAction("ACTION_DOWNLOAD_PACKAGE")
                .putExtras(getArguments()));
    }

    /**
     * Runs after the dialog exists; without LinkMovementMethod the ClickableSpan in the message
     * would not react to taps.
     */
    @Override
    public void onStart() {
        super.onStart();
        TextView messageTV = getDialog().findViewById(android.R.id.message);
        messageTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A missing "hasSubscription" argument reads as false, so the dialog then offers activation
     * rather than download.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: savedInstanceState = [" + savedInstanceState + "]");
        CodecInfo codecInfo = (CodecInfo) getArguments().getSerializable("data");
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: codecInfo = [" + codecInfo + "]");
        boolean hasSubscription = getArguments().getBoolean("hasSubscription");
        AppLog.debug("DownloadDialogFragment", "onCreateDialog() called with: hasSubscription = [" + hasSubscription + "]");
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        adb.setTitle("Aktualizacja kodeksów");
        adb.setMessage(buildMessage(codecInfo, hasSubscription));
        setButtons(adb, hasSubscription);
        return adb.create();
    }

    /**
     * Only the positive button depends on the flag; the negative label formats
     * TimeUtils.FOUR_HOURS_IN_HOURS with the default locale.
     */
    private void setButtons(androidx.appcompat.app.AlertDialog.Builder adb, boolean hasSubscription) {
        AppLog.debug("DownloadDialogFragment", "setButtons() called with: adb = [" + adb + "]");
        if (hasSubscription) {
            adb.setPositiveButton("Pobierz", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadService();
                    dismiss();
                }
            });
        } else {
            adb.setPositiveButton("Aktywuj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // broadcast a monthly subscription purchase request with the dialog arguments
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent()
                            .setAction("ACTION_BUY_SUBSCRIPTION_MONTHLY")
                            .putExtras(getArguments()));
                    dismiss();
                }
            });
        }
        adb.setNegativeButton(String.format(Locale.getDefault(), "Później (%dh)", TimeUtils.FOUR_HOURS_IN_HOURS),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the click time under SP_LAST_CHECK_MS in the preferences from
                        // Core, written asynchronously by apply().
                        long nowTimeMillis = System.currentTimeMillis();
                        Core.getInstance().getPreferences().edit()
                                .putLong("SP_LAST_CHECK_MS", nowTimeMillis).apply();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Order matters: the intro, then the what's-new caption and description only when codecInfo is
     * non-null, then the activation caption only without a subscription. The intro plus blank line
     * is 43 characters, so a present what's-new caption normally starts bolding at index 43.
     */
    private SpannableStringBuilder buildMessage(CodecInfo codecInfo, boolean hasSubscription) {
        AppLog.debug("DownloadDialogFragment", "buildMessage() called with: ");
        final String latestVersion = getActivity().getResources().getString(R.string.dialog_update_what_new);
        final String activateSubscription = getActivity().getResources().getString(R.string.dialog_update_activate_subscription);
        final StringBuilder sb = new StringBuilder();
        sb.append("Dostępna jest nowa aktualizacja kodeksów.");
        sb.append("\n\n");
        if (codecInfo != null) {
            sb.append(latestVersion);
            sb.append("\n\n");
            sb.append(codecInfo.getCodecDescription());
        }
        if (!hasSubscription) {
            sb.append("\n\n");
            sb.append(activateSubscription);
        }
        final SpannableStringBuilder ssb = new SpannableStringBuilder();
        final SpannableString boldCaptions = makeBoldCaptions(sb.toString(), latestVersion, activateSubscription);
        // The gray note is a separate SpannableString appended after the bold part, so its styling
        // and link never overlap the captions.
        final SpannableString grayInfo = appendGrayInfo(sb);
        ssb.append(boldCaptions).append(grayInfo);
        return ssb;
    }

    /**
     * Italic and gray cover the whole note, including its two leading newlines; the link covers
     * only the first "ustawieniach" and is skipped when the string resource lacks that word.
     */
    private SpannableString appendGrayInfo(StringBuilder sb) {
        AppLog.debug("DownloadDialogFragment", "appendGrayInfo() called with: sb = [" + sb + "]");
        final String text = "\n\n" + getActivity().getString(R.string.dialog_update_you_can_disable_it);
        final SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final int linkStart = text.indexOf("ustawieniach");
        if (linkStart != -1) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Dismisses before opening settings so the dialog does not stay open over the
                    // screen.
                    if (getDialog() != null)
                        getDialog().dismiss();
                    startActivity(new Intent(widget.getContext(), SettingsActivity.class));
                }
            }, linkStart, linkStart + "ustawieniach".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        sb.append(spannable);
        return spannable;
    }

    /**
     * Bolds only the first occurrence of each caption; a caption absent from the message, such as
     * the activation text for subscribers, is simply left unstyled.
     */
    private SpannableString makeBoldCaptions(String message, String... captions) {
        AppLog.debug("DownloadDialogFragment", "makeBoldCaptions() called with: source = [" + message + "], texts = [" + captions + "]");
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
