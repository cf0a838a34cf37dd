/*
 * Hosts one fragment in the content frame. It applies the saved theme before creation and passes
 * the launching intent's extras on as the fragment's arguments. Back first closes an open search
 * view of that fragment and only then leaves the screen.
 */
package m.mokrzycki.prawo.screens.codec;

import android.app.Fragment;
import android.os.Bundle;

import app.ui.BaseActivity;
import app.util.AppLog;
import app.util.ThemeUtils;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.managers.SearchView2;

public class OneCodecActivity extends BaseActivity {
    @Override
    public void onBackPressed() {

        if (getFragmentManager().findFragmentById(R.id.content_frame) != null) {
            // The cast expects the frame to hold a OneCodecFragment.
            SearchView2 searchView = ((OneCodecFragment) getFragmentManager().findFragmentById(R.id.content_frame)).getSearchView();
            if (searchView.isSearchVisible()) {
                searchView.closeSearch();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate so the theme is in effect when views are inflated.
        ThemeUtils.applySavedTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.codec_activity);
        setSupportActionBar(findViewById(R.id.toolbar));

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment oneCodecFragment = new OneCodecFragment();
            oneCodecFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(R.id.content_frame, oneCodecFragment).commit();
        }
    }

    @Override
    protected void onPause() {
        AppLog.debug("OneCodecActivity", "onPause() called with: ");
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLog.debug("OneCodecActivity", "onResume() called with: ");
        super.onResume();
    }
}
