/*
 * Wraps a fixed MainActivity reference so the presenter receives it through the
 * MainActivityProvider interface.
 */
package m.mokrzycki.prawo.screens.main;

public class MainActivityHolder implements MainActivityProvider {

    private final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public MainActivity getActivity() {
        return activity;
    }
}
