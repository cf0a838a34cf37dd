/*
 * STAND-IN for the maker's billing library, which can't be had: only the members that the app calls.
 * There is no store behind it. As it comes it answers unpaid: setup succeeds, no subscription is
 * owned, billing is not supported on this device (so no purchase flow starts) and no purchase ever
 * succeeds. Only a test's own call to setStateForTests may change that.
 */
package common.library.app.base.billing.inapp;

import android.app.Activity;
import android.content.Context;

public class BillingHelper {

    private static boolean setupSucceeds = true;
    private static boolean subscriptionOwned = false;

    private boolean disposed;

    /**
     * For tests only: whether setup succeeds and whether the subscription counts as owned.
     */
    public static void setStateForTests(boolean setupSucceeds, boolean subscriptionOwned) {
        BillingHelper.setupSucceeds = setupSucceeds;
        BillingHelper.subscriptionOwned = subscriptionOwned;
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(new BillingResult(setupSucceeds,
                setupSucceeds ? "Setup successful (stand-in)." : "Billing service unavailable (stand-in)."));
    }

    public boolean isBillingSupported() {
        return false;
    }

    public boolean isSubscriptionOwned(String sku) throws BillingException {
        if (disposed || !setupSucceeds) {
            throw new BillingException("Billing is not set up.");
        }
        return subscriptionOwned;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, Object listener) throws BillingException {
        throw new BillingException("No store behind the billing stand-in: " + sku + " can't be bought.");
    }

    public void dispose() {
        disposed = true;
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }
}
