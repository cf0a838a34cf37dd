/*
 * Platform fragment that inflates the licence layout and, once the view exists, fills its
 * RecyclerView with a vertical, divided list from LicencesAdapter.
 */
package m.mokrzycki.prawo.screens.licences;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import m.mokrzycki.prawo.R;

public class LicencesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.licences, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Setup waits for onViewCreated because the RecyclerView is looked up in the view returned by
     * onCreateView; without a layout manager RecyclerView lays out no rows.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv = view.findViewById(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayout.VERTICAL));
        rv.setAdapter(new LicencesAdapter());
    }
}
