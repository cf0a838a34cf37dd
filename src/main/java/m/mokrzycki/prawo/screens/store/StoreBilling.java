/*
 * Wraps a BillingHelper for one owning activity. startBilling decodes the Base64 key, creates the
 * helper and starts its asynchronous setup, and the setup listener records success in
 * setupFinished. waitForSetup polls that flag from a worker thread. The owner sets active to false
 * to end the wait, then calls stopBilling to dispose of the helper and releaseContext to drop the
 * context reference.
 */
package m.mokrzycki.prawo.screens.store;

import android.content.Context;
import android.util.Base64;

import common.library.app.base.billing.inapp.BillingHelper;
import common.library.app.base.billing.inapp.BillingResult;
import app.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class StoreBilling {

    /**
     * The monthly subscription's product id, bought in StoreActivity and checked by BillingIntentService.
     */
    public static final String SUBSCRIPTION_SKU = "831985e9d243d27e05196916cc15cdc0";

    private Context context;
    public BillingHelper iabHelper;
    /**
     * Written by the setup listener and polled by waitForSetup.
     */
    public boolean setupFinished = false;
    /**
     * While false, waitForSetup returns after its current sleep.
     */
    public boolean active = false;

    public StoreBilling(Context context) {

        this.context = context;
    }

    public void startBilling() {
        AppLog.debug("FragmentBilling", "billingStart() called with: ");

        // Stays null if decoding throws; the check below then returns with no helper. iabHelper
        // stays null and setupFinished stays false.
        String key = null;
        try {
            // Base64-encoded key for the billing helper
            key = decodeBase64("TUlJQklqQU5CZ2txaGtpRzl3MEJBUUVGQUFPQ0FROEFNSUlCQ2dLQ0FRRUFuRmRuV1IrKzFMMDEv\n" +
                    "amlnUmNtWmJRVlFSajR2d0xONmMrMmVhV1dRSVZ5dTI5Q014T083ZS9OYmg1THM3b1VuMjhxdVg1\n" +
                    "VW9laXh0KzVqc0pnbWtnOEwyOEtNWUl0VkpKRzkwcUZRSndkUUpkSmY0dmJka3lHNmgySTlUd0di\n" +
                    "M3R4SFgzUG03WElwdGQ1THpiRFpUNGVYODIwQytIVDNuSjhsd2REakFqUkFycXhTZ0d2eHZTamsy\n" +
                    "WmZRR3pyaStCdHcxUzlwZmNqTmVJM2hBR29UNHVGNkZ1c1NKRGs4NGI5MDJvcnl2akdOMEpvNlFy\n" +
                    "dlpYNEtaTWlOdndLbHFOczhCWGxWZGhacjNER2NLMm9Cby9tOUY2cnhRaGV3dXJEMEo2eWpsQndl\n" +
                    "ZGVSOXNrUUFYSFJtcmlMTkVzdDZuRDlnYk80Z1JDTkZLU1dTekNNVysyQ3dJREFRQUI=");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (key == null) return;

        iabHelper = new BillingHelper(context, key);
        iabHelper.enableDebugLogging(false);
        iabHelper.startSetup(new BillingHelper.SetupListener() {

            @Override
            public void onSetupFinished(BillingResult result) {
                AppLog.debug("FragmentBilling", "onIabSetupFinished() called with: result = [" + result + "]");
                // A failed setup leaves this false, so waitForSetup runs until its limit.
                setupFinished = result.isSuccess();
            }

        });
    }

    public void stopBilling() {
        AppLog.debug("FragmentBilling", "billingStop() called with: ");
        // The null check allows calls after an early return from startBilling, or a second call.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    public void releaseContext() {
        context = null;
    }

    /**
     * The counter starts at 30, and each pass sleeps 100 ms and then decrements it. The loop ends
     * when setupFinished is true, when active is false, or once times drops below 0. The last case
     * comes after 31 passes, about 3.1 s. The method does not tell the caller which condition
     * ended it.
     */
    public void waitForSetup() {

        int times = 30;
        while (true) {

            try {
                Thread.sleep(100);
                AppLog.info("FragmentBilling", "run: waiting... " + times--);
                if (!active) {
                    AppLog.info("FragmentBilling", "run: interrupted... " + times);
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (setupFinished || times < 0) {
                break;
            }
        }
    }

    /**
     * Decoding to UTF-8 through StandardCharsets cannot raise UnsupportedEncodingException; the
     * throws clause only matches the caller's catch.
     */
    private String decodeBase64(String key) throws UnsupportedEncodingException {

        byte[] data = Base64.decode(key, Base64.DEFAULT);
        String text = null;
        text = new String(data, StandardCharsets.UTF_8);
        AppLog.debug("FragmentBilling", "decoded " + text);
        return text;
    }


}
