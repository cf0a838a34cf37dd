/*
 * Collects an email and a message and rejects an empty message. It sends the complaint by starting
 * RequestService2 with ACTION_SEND_COMPLAINT and a ComplaintData extra, then disables the send
 * button. resultReceiver listens for the outcome between onStart and onStop: it shows a toast,
 * re-enables the button and clears both fields on success. The views are held through weak
 * references, so the receiver checks that each one is still alive before using it.
 */
package m.mokrzycki.prawo.screens.complaint;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.codec.IntentFilters;
import app.util.WeakRefUtils;

import java.lang.ref.WeakReference;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.services.RequestService2;

public class ComplaintFragment extends Fragment
{
    private LocalBroadcastManager localBroadcastManager;

    private WeakReference<Button> sendButton;
    private WeakReference<TextView> emailField;
    private WeakReference<TextView> messageField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.complaint, viewGroup, false);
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

        // This relies on localBroadcastManager being set in onViewCreated, which runs before
        // onStart. Results broadcast while the fragment is stopped do not reach this receiver.
        localBroadcastManager.registerReceiver(resultReceiver, IntentFilters.createComplaintFilter());
    }

    @Override
    public void onStop()
    {
        localBroadcastManager.unregisterReceiver(resultReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedState)
    {
        super.onViewCreated(view, savedState);

        final TextView emailField = view.findViewById(R.id.inputEmail);
        this.emailField = new WeakReference<>(emailField);

        final TextView messageField = view.findViewById(R.id.inputMessage);
        this.messageField = new WeakReference<>(messageField);

        Button sendButton = view.findViewById(R.id.buttonSend);
        this.sendButton = new WeakReference<>(sendButton);

        view.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the message is checked. The email may be empty and is passed on as is.
                String email = emailField.getText().toString();
                String message = messageField.getText().toString();

                if (TextUtils.isEmpty(message))
                {
                    Toast.makeText(v.getContext(), "Proszę podać niepustą wiadomość.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    getActivity().startService(
                        new Intent(getActivity(), RequestService2.class)
                            .setAction("ACTION_SEND_COMPLAINT")
                            .putExtra("complaint", new ComplaintData(email, message))
                    );

                    // Disabling the button blocks repeat sends until resultReceiver re-enables it.
                    v.setEnabled(false);
                }
            }
        });

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent i)
        {
            // A missing result extra counts as failure.
            boolean result = i.getBooleanExtra("result", false);

            Toast.makeText(context, "Formularz został " + (result
                    ? "wysłany. Dziękuję za kontakt."
                    : "nie wysłany. Upewnij się czy masz dostęp do internetu."),
                Toast.LENGTH_LONG).show();

            // The weak reference is null before onViewCreated, and its target can be cleared once
            // the view is gone.
            if (sendButton != null && sendButton.get() != null)
            {
                sendButton.get().setEnabled(true);
            }

            // The fields are kept after a failure, so the user can resend without retyping.
            if (result)
            {
                if (WeakRefUtils.isAlive(emailField))
                {
                    emailField.get().setText(null);
                }

                if (WeakRefUtils.isAlive(messageField))
                {
                    messageField.get().setText(null);
                }
            }
        }
    };

}
