/*
 * Shows the help preference screen from R.xml.help. onStart fills in the summaries: the codec date
 * from preferences, or a free-version note, and a fixed app version. It also attaches the click
 * listeners: the licences entry opens LicencesActivity, and taps on the version entry are counted.
 * On the fifth tap, a full-size EasterEggView is laid over the activity's content.
 */
package m.mokrzycki.prawo.screens.help;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.util.StringUtils;
import app.util.TimeUtils;
import app.widget.EasterEggView;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.screens.licences.LicencesActivity;

public class HelpFragment extends PreferenceFragment
{
    /**
     * The count lives as long as this fragment instance and is never reset.
     */
    private int tapCount = 0;

    private void showCodecDate(String preferenceId)
    {
        Preference preference = findPreference(preferenceId);
        // A value of 0, the default when the key is absent, selects the free-version summary. A
        // 10-digit value such as 1500000000 is padded to 1500000000000 before it is formatted as a
        // date.
        long codecDate = Core.getInstance().getPreferences().getLong("CODEC_DATE_TS", 0L);

        // The stored timestamp is padded with zeros to 13 digits (milliseconds)
        preference.setSummary(
           codecDate > 0
               ? TimeUtils.formatDate(
                    Long.valueOf(StringUtils.padEnd(String.valueOf(codecDate), 13, "0")), "dd.MM.yyyy"
               )
               : "darmowa, bez aktualizacji"
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.help);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Running this in every onStart picks up a codec date saved since the last visit.
        showCodecDate(getString(R.string.sp_key_codec_version));
        showAppVersion();

        openLicencesOnClick(getString(R.string.sp_key_app_licences));

        countTapsOnClick(getString(R.string.sp_key_app_version));
    }

    private void showAppVersion()
    {
        Preference preference = findPreference(getString(R.string.sp_key_app_version));
        preference.setSummary("1.337");
    }

    private void countTapsOnClick(String preferenceId)
    {
        Preference preference = findPreference(preferenceId);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                tapCount++;
                // The check is equality, so only the fifth tap adds the overlay. Later taps keep
                // counting without adding more.
                if (tapCount == 5)
                {
                    Toast.makeText(getActivity(), "Ho, ho, ho! :)", Toast.LENGTH_SHORT).show();

                    // android.R.id.content is the activity's content root. A view added there last
                    // draws above the preference list.
                    ViewGroup container = getActivity().findViewById(android.R.id.content);
                    View easterEggView = new EasterEggView(getActivity());
                    easterEggView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    ));

                    container.addView(easterEggView);
                }

                // Returning false reports the click as not handled, so the preference's default
                // click handling still runs.
                return false;
            }
        });
    }

    private void openLicencesOnClick(String preferenceId)
    {
        Preference preference = findPreference(preferenceId);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                startActivity(new Intent(preference.getContext(), LicencesActivity.class));

                return false;
            }
        });
    }
}
