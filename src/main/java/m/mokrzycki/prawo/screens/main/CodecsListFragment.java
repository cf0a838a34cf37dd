/*
 * Shows the list of codecs and implements CodecsView for a MainFragmentPresenter, which handles
 * loading, receivers, dialogs and store results while this fragment forwards lifecycle and loader
 * callbacks to it. The presenter is created in onAttach, so every later callback can use it, and
 * is detached in onDetach. The adapter starts with no cursor and gets loaded data through the
 * presenter.
 */
package m.mokrzycki.prawo.screens.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.navigation.NavigationView;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.widget.RecyclerViewWithEmptyView;

public class CodecsListFragment extends Fragment implements CodecsView,
        LoaderManager.LoaderCallbacks<Cursor> {

    private MainActivity activity;
    private RecyclerViewWithEmptyView recyclerView;
    private CodecsAdapter adapter;
    private MainFragmentPresenter presenter;
    private NavigationView navigationView;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the activity reference and detaches the view from the presenter so neither outlives
     * this attachment; onAttach builds a fresh presenter on the next attach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        presenter.detachView();
    }

    @Override
    public CodecsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Dismisses both dialogs by tag while pausing, so neither is left showing across a stop or
     * recreation.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.dismissDialog("ProgresDialogFragment");
        presenter.dismissDialog("DownloadDialogFragment");
    }

    /**
     * When the presenter reports that launch extras were handled, the loader is not started on
     * this resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter.handleLaunchExtras()) return;
        presenter.initLoader();
    }

    /**
     * The receiver is registered in onStart and unregistered in onStop, keeping the pair balanced
     * over each visible period.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.unregisterReceiver();
    }

    /**
     * Only loader id 0 exists; any other id throws IllegalArgumentException.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != 0)
            throw new IllegalArgumentException("Unhandled loader id, was " + id);
        return presenter.createLoader(id, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_of_codecs_fragment, container, false);
    }

    /**
     * Relies on onAttach having set activity, since the navigation view lives in the activity
     * layout rather than in this fragment's.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = view.getContext();
        navigationView = activity.findViewById(R.id.nav_view);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(context, LinearLayout.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        adapter = new CodecsAdapter(context, null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Assumes the second child of the first navigation header is a TextView. Null means the check
     * could not be completed and gets its own message, distinct from inactive.
     */
    @Override
    public void showSubscriptionStatus(Boolean hasSubscription) {
        final ViewGroup view = (ViewGroup) navigationView.getHeaderView(0);
        final TextView subscriptionView = (TextView) view.getChildAt(1);
        if (hasSubscription == null) {
            subscriptionView.setText("Subskrypcja: problem ze sprawdzeniem");
        } else {
            subscriptionView.setText("Subskrypcja: " + (hasSubscription ? "aktywna" : "nieaktywna"));
        }
    }

    @Override
    public void showLastCheckDate(String date) {
        final androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) actionBar.setSubtitle("z dnia " + date);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 0)
            presenter.onDataLoaded(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        presenter.swapCursor(null);
    }

    /**
     * Request code 1003 goes to the presenter's store result handling; every other code falls
     * through to the default behaviour.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            presenter.handleStoreResult(resultCode);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("deprecated")
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
        presenter = new MainFragmentPresenter(this, new MainActivityHolder(activity));
    }
}
