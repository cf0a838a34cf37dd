/*
 * On a long press, restarts loader 1 with the row id stored under "_id", using the owning fragment
 * as the loader callbacks. The loader manager is fetched once, when the listener is built.
 */
package m.mokrzycki.prawo.screens.codec;

import android.app.LoaderManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

public class CodecLongClickListener implements AdapterView.OnItemLongClickListener {
    private final LoaderManager loaderManager;
    private final OneCodecFragment fragment;

    public CodecLongClickListener(OneCodecFragment fragment) {
        this.fragment = fragment;
        this.loaderManager = fragment.getLoaderManager();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle oneCodecBundle = new Bundle();
        oneCodecBundle.putLong("_id", id);
        loaderManager.restartLoader(1, oneCodecBundle, fragment);
        // Returning true consumes the long press.
        return true;
    }
}
