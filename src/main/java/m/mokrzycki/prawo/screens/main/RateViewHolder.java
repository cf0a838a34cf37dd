/*
 * Renders the in-list rating prompt as a three-state card: it starts NEUTRAL, the first tap moves
 * it to POSITIVE or NEGATIVE, and the second tap acts and ends the prompt. Every second tap writes
 * SP_USER_RATED_APP and broadcasts ACTION_RELOAD_ADAPTER_CONTENT, which makes
 * MainFragmentPresenter reload the list, after which addRatingRow reads the flag and leaves the
 * row out. The state lives in the holder and the constructor does not draw it, so refresh must be
 * called to fill the texts and image.
 */
package m.mokrzycki.prawo.screens.main;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RatingHelper;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.complaint.ComplaintActivity;

public class RateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TextView titleText;
    private final Button positiveButton;
    private final Button negativeButton;
    private final ImageView codeImage;
    /**
     * Kept per holder, so a recycled holder keeps whatever step it reached.
     */
    private RateState state = RateState.NEUTRAL;

    public RateViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_of_codecs_list_item_rate, parent, false));

        titleText = itemView.findViewById(R.id.text1);

        positiveButton = itemView.findViewById(R.id.buttonPositive);
        positiveButton.setOnClickListener(this);

        negativeButton = itemView.findViewById(R.id.buttonNegative);
        negativeButton.setOnClickListener(this);

        codeImage = itemView.findViewById(R.id.codecInitial);
    }

    /**
     * apply writes to disk later, but the in-memory preferences already return true for the reload
     * that follows.
     */
    private void markAppRated() {
        Core.getInstance().getPreferences()
                .edit()
                .putBoolean("SP_USER_RATED_APP", true)
                .apply();
    }

    private void applyState(RateState rateState) {
        titleText.setText(rateState.message);
        positiveButton.setText(rateState.positiveLabel);
        negativeButton.setText(rateState.negativeLabel);
        codeImage.setImageResource(rateState.imageResId);
    }

    /**
     * Redraws the current state without changing it.
     */
    public void refresh() {
        applyState(state);
    }

    /**
     * Taps in NEUTRAL only change what the card shows; every tap in the other two states ends the
     * prompt.
     */
    @Override
    public void onClick(View v) {
        if (state == RateState.NEUTRAL) {
            if (v.getId() == R.id.buttonPositive) {
                state = RateState.POSITIVE;
                applyState(state);
            } else if (v.getId() == R.id.buttonNegative) {
                state = RateState.NEGATIVE;
                applyState(state);
            }

        } else if (state == RateState.POSITIVE) {
            if (v.getId() == R.id.buttonPositive) {
                // The app is marked rated right after the store page opens, whether or not the
                // user rates there.
                RatingHelper.openStoreRating(v.getContext());
                markAppRated();

                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));

            } else if (v.getId() == R.id.buttonNegative) {
                // Declining still marks the app rated, so the prompt does not return.
                markAppRated();

                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));
            }
        } else if (state == RateState.NEGATIVE) {
            if (v.getId() == R.id.buttonPositive) {
                // The cast succeeds only when the view's context is an AppCompatActivity.
                Activity activity = (AppCompatActivity) v.getContext();
                activity.startActivity(new Intent(activity, ComplaintActivity.class));
                markAppRated();

                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));
            } else if (v.getId() == R.id.buttonNegative) {
                markAppRated();

                LocalBroadcastManager.getInstance(v.getContext())
                        .sendBroadcast(new Intent("ACTION_RELOAD_ADAPTER_CONTENT"));
            }
        }


    }

    /**
     * Each state supplies the card's question, both button labels and the image shown beside them.
     */
    private enum RateState {
        NEUTRAL("Podoba Ci się nasza aplikacja?", "Tak!", "Niekoniecznie", R.drawable.ic_rate_neutral),
        NEGATIVE("Na pewno możemy to zrobić lepiej. Pomożesz nam?", "Jasne!", "Nie, dziękuję", R.drawable.ic_rate_negative),
        POSITIVE("Oceń nas!", "Jasne!", "Nie, dziękuję", R.drawable.ic_rate_positive);

        private final String message;

        private final String positiveLabel;
        private final String negativeLabel;
        private int imageResId;

        RateState(String message,
                  String positiveLabel,
                  String negativeLabel,
                  int imageResId) {
            this.message = message;
            this.positiveLabel = positiveLabel;
            this.negativeLabel = negativeLabel;
            this.imageResId = imageResId;
        }
    }
}
