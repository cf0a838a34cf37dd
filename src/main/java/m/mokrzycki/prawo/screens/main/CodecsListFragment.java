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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.navigation.NavigationView;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.widget.RecyclerViewWithEmptyView;

public class CodecsListFragment extends Fragment implements CodecsView,
        b.l.a.a_2.a_3<Cursor> {

    private MainActivity activity;
    private RecyclerViewWithEmptyView recyclerView;
    private CodecsAdapter adapter;
    private MainFragmentPresenter presenter;
    private NavigationView navigationView;

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void c0() {
        super.c0();
        activity = null;
        presenter.detachView();
    }

    @Override
    public CodecsAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void d0() {
        super.d0();
        presenter.dismissDialog("ProgresDialogFragment");
        presenter.dismissDialog("DownloadDialogFragment");
    }

    @Override
    public void e0() {
        super.e0();
        if (presenter.handleLaunchExtras()) return;
        presenter.initLoader();
    }

    @Override
    public void f0() {
        super.f0();
        presenter.registerReceiver();
    }

    @Override
    public void g0() {
        super.g0();
        presenter.unregisterReceiver();
    }

    @Override
    public b.l.b.c_2<Cursor> onCreateLoader(int id, Bundle args) {
        if (id != 0)
            throw new IllegalArgumentException("Unhandled loader id, was " + id);
        return presenter.createLoader(id, args);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_of_codecs_fragment, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        final Context context = view.getContext();
        navigationView = activity.findViewById(R.id.nav_view);
        recyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.d_2(context, LinearLayout.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        adapter = new CodecsAdapter(context, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showSubscriptionStatus(Boolean hasSubscription) {
        final ViewGroup view = (ViewGroup) navigationView.a(0);
        final TextView codecsVersion = (TextView) view.getChildAt(1);
        if (hasSubscription == null) {
            codecsVersion.setText("Subskrypcja: problem ze sprawdzeniem");
        } else {
            codecsVersion.setText("Subskrypcja: " + (hasSubscription ? "aktywna" : "nieaktywna"));
        }
    }

    @Override
    public void showLastCheckDate(String date) {
        final androidx.appcompat.app.a_2 actionBar = activity.l();
        if (actionBar != null) actionBar.a("z dnia " + date);
    }

    @Override
    public void a(b.l.b.c_2<Cursor> loader, Cursor cursor) {
        if (loader.g() == 0)
            presenter.onDataLoaded(cursor);
    }

    @Override
    public void a(b.l.b.c_2<Cursor> loader) {
        presenter.swapCursor((Cursor) null);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            presenter.handleActivityResult(requestCode);
        } else {
            super.a(requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("deprecated")
    public void a(Context context) {
        super.a(context);
        activity = (MainActivity) context;
        presenter = new MainFragmentPresenter(this, new MainActivityHolder(activity));
    }
}
