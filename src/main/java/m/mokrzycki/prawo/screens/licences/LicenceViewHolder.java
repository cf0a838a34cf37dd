/*
 * Shows one licence row as a title and subtitle parsed from a packed string, and opens that row's
 * link in a viewer when the row is tapped.
 */
package m.mokrzycki.prawo.screens.licences;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LicenceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until bind() runs, so taps before the first bind do nothing.
     */
    private String url;
    private final TextView titleView;
    private final TextView subtitleView;

    public LicenceViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(android.R.id.text1);
        subtitleView = itemView.findViewById(android.R.id.text2);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url != null) {
                    final Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    v.getContext().startActivity(i);
                }
            }
        });
    }

    /**
     * Expects "group:artifact☺link": for "com.google.code.gson:gson☺…" the title is "gson" and the
     * subtitle "com.google.code.gson". An item lacking either separator throws
     * ArrayIndexOutOfBoundsException.
     */
    public void bind(String item) {
        final String[] urlSegments = item.split("☺");
        this.url = urlSegments[1];
        final String[] segments = urlSegments[0].split(":");
        titleView.setText(segments[1]);
        subtitleView.setText(segments[0]);
    }
}
