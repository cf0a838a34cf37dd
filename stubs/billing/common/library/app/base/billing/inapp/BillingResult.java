/*
 * STAND-IN for the maker's billing library, which can't be had: only the members that the app calls.
 */
package common.library.app.base.billing.inapp;

public class BillingResult {

    private final boolean success;
    private final String message;

    public BillingResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "BillingResult{success=" + success + ", message='" + message + "'}";
    }
}
