/*
 * Runs on the IntentService worker thread, so it may block. It builds a StoreBilling, starts it,
 * waits for setup, queries the subscription and tears billing down before replying.
 */
package m.mokrzycki.prawo.common.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.library.app.base.billing.inapp.BillingHelper;

import app.util.AppLog;

import m.mokrzycki.prawo.screens.store.StoreBilling;
import m.mokrzycki.prawo.screens.store.SubscriptionStatus;

/**
 * Asks the billing service whether the subscription is owned and answers with a local broadcast of
 * the requesting action, carrying a SubscriptionStatus under "billing_bundle": true, false, or null
 * when the check failed.
 */
public class BillingIntentService extends IntentService {

    public static final String TAG = BillingIntentService.class.getSimpleName();

    public BillingIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) return;

        StoreBilling billing = new StoreBilling(this);
        billing.active = true;
        billing.startBilling();
        billing.waitForSetup();

        // Stays null on both failure paths: setup not finished, or the query threw.
        Boolean owned = null;
        if (billing.setupFinished) {
            try {
                owned = billing.iabHelper.isSubscriptionOwned(StoreBilling.SUBSCRIPTION_SKU);
            } catch (BillingHelper.BillingException e) {
                AppLog.error(TAG, "subscription check failed: " + e.getMessage());
            }
        }
        // Teardown runs whether or not the query succeeded, because the billing exception is
        // caught above.
        billing.active = false;
        billing.stopBilling();
        billing.releaseContext();

        // The reply reuses the incoming action, so a receiver registered for that action gets it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(intent.getAction())
                .putExtra("billing_bundle", new SubscriptionStatus(owned)));
    }
}
