package m.mokrzycki.prawo.screens.main;

import android.view.View;

/**
 * Contract the presenter uses to update the codec list screen's views.
 */
public interface CodecsView {
    void showSubscriptionStatus(Boolean hasSubscription);

    void showLastCheckDate(String date);

    CodecsAdapter getAdapter();

    View getView();
}
