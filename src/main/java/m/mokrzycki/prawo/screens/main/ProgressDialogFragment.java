/*
 * Shows a title-less dialog with two labelled progress bars, one for downloading and one for
 * updating, which MainFragmentPresenter finds or creates by tag and drives through
 * animateDownloadProgress and animateUpdateProgress. The bar and text fields stay null until
 * onViewCreated binds them, so the animate and set methods may only run once the view exists; the
 * presenter shows the dialog with showNow and checks isAdded before calling them.
 */
package m.mokrzycki.prawo.screens.main;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import m.mokrzycki.prawo.R;

/**
 * Dialog fragment showing download and update progress.
 */
public class ProgressDialogFragment extends DialogFragment {

	private TextView dialogTitle;
	private TextView updateText;
	private ProgressBar updateProgressBar;
	private TextView updatePercentText;
	private TextView downloadText;
	private TextView downloadPercentText;
	private ProgressBar downloadProgressBar;
	/**
	 * The empty public constructor lets the framework recreate the fragment after a configuration
	 * change.
	 */
	public ProgressDialogFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.progress_dialog_fragment, container, false);
		return rootView;
	}

    /**
     * The percent label jumps straight to the target while the bar animates from its current value
     * over 100 ms, slowing toward the end.
     */
    public void animateDownloadProgress(int toProgress) {
        setDownloadPercent(toProgress);

        ObjectAnimator animation = ObjectAnimator.ofInt(downloadProgressBar, "progress", toProgress);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    public void setDownloadPercent(int toProgress) {
        // For example 42 becomes "42%"; the doubled percent sign prints a literal one.
        downloadPercentText.setText(String.format("%d%%", toProgress));
    }

    public void animateUpdateProgress(int toProgress) {
        setUpdatePercent(toProgress);

        // Same 100 ms decelerating animation as the download bar, so both bars move alike.
        ObjectAnimator animation = ObjectAnimator.ofInt(updateProgressBar, "progress", toProgress);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    @Override
	public void onStart() {
		super.onStart();
	}

	public void setUpdatePercent(int toProgress) {
		updatePercentText.setText(String.format("%d%%", toProgress));
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets its content, which is why it follows
        // right after the dialog is created and before the fragment's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, so every field stays null until the view is created.
        dialogTitle = view.findViewById(R.id.progressDialogTitle);

        downloadProgressBar = view.findViewById(R.id.progressBarDownload);
        downloadText = view.findViewById(R.id.progressBarDownloadText);
        downloadPercentText = view.findViewById(R.id.progressBarDownloadProgressText);

        updateProgressBar = view.findViewById(R.id.progressBarUpdate);
        updateText = view.findViewById(R.id.progressBarUpdateText);
        updatePercentText = view.findViewById(R.id.progressBarUpdateProgressText);

        dialogTitle.setText(R.string.progress_dialog_fragment_title);
        downloadText.setText(R.string.progress_dialog_fragment_download_text);
        updateText.setText(R.string.progress_dialog_fragment_update_text);
    }
}
