/*
 * Supplies a fixed list of third-party libraries to a RecyclerView, one LicenceViewHolder per
 * entry, each bound from a packed "group:artifact☺link" string.
 */
package m.mokrzycki.prawo.screens.licences;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import m.mokrzycki.prawo.R;

public class LicencesAdapter extends RecyclerView.Adapter {

    /**
     * Static and filled once when the class loads, so every adapter instance shares the same
     * sixteen entries; list order is display order.
     */
    private static List<String> licences = new ArrayList<>();

    static {
        // Each entry must keep the layout LicenceViewHolder.bind parses: coordinates with one
        // colon, then the ☺ separator, then the link opened on tap.
        licences.add("com.android.support.constraint:constraint-layout☺https://github.com/googlecodelabs/constraint-layout");
        licences.add("com.android.support.test.espresso:espresso-core☺https://developer.android.com/training/testing/espresso/");
        licences.add("com.android.support:animated-vector-drawable☺https://developer.android.com/reference/android/graphics/drawable/AnimatedVectorDrawable");
        licences.add("com.android.support:appcompat-v7☺https://developer.android.com/topic/libraries/support-library/packages#v7-appcompat");
        licences.add("com.android.support:cardview-v7☺https://developer.android.com/topic/libraries/support-library/packages#v7-cardview");
        licences.add("com.android.support:design☺https://developer.android.com/topic/libraries/support-library/packages#design");
        licences.add("com.android.support:recyclerview-v7☺https://developer.android.com/topic/libraries/support-library/packages#v7-recyclerview");
        licences.add("com.crashlytics.sdk.android:crashlytics☺https://firebase.google.com/docs/crashlytics/");
        licences.add("com.facebook.stetho:stetho☺https://github.com/facebook/stetho");
        licences.add("com.google.code.gson:gson☺https://github.com/google/gson");
        licences.add("com.google.firebase:firebase-core☺https://firebase.google.com/docs/android/setup#available_libraries");
        licences.add("com.google.firebase:firebase-invites☺https://firebase.google.com/docs/android/setup#available_libraries");
        licences.add("com.google.firebase:firebase-messaging☺https://firebase.google.com/docs/android/setup#available_libraries");
        licences.add("com.squareup.leakcanary:leakcanary☺https://github.com/square/leakcanary");
        licences.add("com.squareup.okhttp3:okhttp3☺https://github.com/square/okhttp");
        licences.add("javax.annotation:jsr250-api☺https://mvnrepository.com/artifact/javax.annotation/jsr250-api");
    }

    /**
     * Inflates the row without attaching it to parent, since RecyclerView attaches rows itself;
     * viewType is ignored because every row uses the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_of_licences_list_item_1, parent, false);
        return new LicenceViewHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates LicenceViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        LicenceViewHolder viewHolder = (LicenceViewHolder) vh;
        viewHolder.bind(licences.get(position));
    }

    /**
     * Sixteen, the size of the static list; nothing in the adapter changes it after class loading.
     */
    @Override
    public int getItemCount() {
        return licences.size();
    }

}
