/*
 * Lets callers obtain the MainActivity without depending on how it is held.
 */
package m.mokrzycki.prawo.screens.main;

public interface MainActivityProvider {
    MainActivity getActivity();
}
