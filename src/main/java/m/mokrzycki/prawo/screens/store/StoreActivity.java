/*
 * Runs the subscription purchase and reports the outcome to its caller through result codes: 2001
 * when bought, 2002 when not confirmed, and 3001 when billing is unsupported. onCreate starts
 * billing setup. onResume starts a thread that waits for setup and then launches the purchase with
 * request code 1002. onDestroy clears the active flag so a waiting thread stops early, then
 * disposes the helper.
 */
package m.mokrzycki.prawo.screens.store;

import android.content.Intent;
import android.os.Bundle;

import common.library.app.base.billing.inapp.BillingHelper;
import app.ui.BaseActivity;

import m.mokrzycki.prawo.common.core.Core;

public class StoreActivity extends BaseActivity {

    private StoreBilling billing;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1002 matches the request code passed to launchPurchaseFlow in onResume.
        if (requestCode == 1002) {

            // result dla subskrypcji cykliczniej
            switch (resultCode) {
                case RESULT_OK:
                    // udany zakup, wyzerowanie czasu ostatniego sprawdzenia
                    Core.getInstance().getPreferences().edit().putLong("SP_LAST_CHECK_MS", 0L).apply();
                    // SettingsFragment reads 2001 as purchased and 2002 as not active.
                    setResult(2001);
                    finish();
                    break;

                default:
                    // nie wiem czy zakup poszedł czy nie poszedł, ale zakup nie jest aktywowany
                    setResult(2002);
                    finish();
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uruchom klasę Billing
        billing = new StoreBilling(this);
        // Must be true before any wait starts, or waitForSetup leaves after its first sleep.
        billing.active = true;
        billing.startBilling();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so a thread still in waitForSetup stops before the helper is disposed.
        billing.active = false;
        billing.stopBilling();
        billing.releaseContext();


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs off the main thread because waitForSetup sleeps for up to about 3 seconds. Every
        // resume starts a new thread.
        new Thread((new Runnable() {
            @Override
            public void run() {
                try {
                    billing.waitForSetup();

                    if (!billing.iabHelper.isBillingSupported()) {
                        // nieudany, wróć i po sprawie
                        setResult(3001);
                        finish();

                    } else {
                        billing.iabHelper.launchPurchaseFlow(StoreActivity.this, StoreBilling.SUBSCRIPTION_SKU, 1002, null);
                    }

                } catch (BillingHelper.BillingException e) {
                    e.printStackTrace();
                }

            }
        })).start();

    }
}
