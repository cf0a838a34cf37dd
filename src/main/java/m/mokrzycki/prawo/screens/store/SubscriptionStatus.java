/*
 * Serializable holder that lets the subscription answer travel as an Intent extra. Its Boolean may
 * be null, and the settings screen shows null as a failed check.
 */
package m.mokrzycki.prawo.screens.store;

import java.io.Serializable;

public class SubscriptionStatus implements Serializable {

    private final Boolean subscriptionActive;

    public SubscriptionStatus(Boolean subscriptionActive) {
        this.subscriptionActive = subscriptionActive;
    }

    public Boolean getSubscriptionActive() {
        return subscriptionActive;
    }
}
