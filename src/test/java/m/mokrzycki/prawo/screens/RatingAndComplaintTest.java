package m.mokrzycki.prawo.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import m.mokrzycki.prawo.R;
import m.mokrzycki.prawo.common.core.Core;
import m.mokrzycki.prawo.common.services.Host;
import m.mokrzycki.prawo.screens.complaint.ComplaintActivity;
import m.mokrzycki.prawo.screens.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RatingAndComplaintTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void promptAfterTenOpensLeadsToTheComplaintForm() throws Exception {
        Core.getInstance().getPreferences().edit().putLong("SP_APP_OPENED_TIMES", 9).apply();
        MainActivity main = MainScreenTest.startMain();
        Host.runStartedServices();
        RecyclerView list = MainScreenTest.codecList(main);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(-100, list.getAdapter().getItemViewType(5));

        RecyclerView.ViewHolder prompt = list.findViewHolderForAdapterPosition(5);
        assertEquals("Podoba Ci się nasza aplikacja?", ((TextView) prompt.itemView.findViewById(R.id.text1)).getText().toString());
        Button negative = prompt.itemView.findViewById(R.id.buttonNegative);
        assertEquals("Niekoniecznie", negative.getText().toString());
        negative.performClick();
        assertEquals("Na pewno możemy to zrobić lepiej. Pomożesz nam?", ((TextView) prompt.itemView.findViewById(R.id.text1)).getText().toString());
        Button positive = prompt.itemView.findViewById(R.id.buttonPositive);
        assertEquals("Jasne!", positive.getText().toString());
        positive.performClick();

        assertEquals(ComplaintActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Core.getInstance().getPreferences().getBoolean("SP_USER_RATED_APP", false));
        Host.await(() -> list.getAdapter().getItemCount() == 14);
    }

    @Test
    public void complaintIsRefusedEmptySentToTheServerAndKeptWhenItFails() throws Exception {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.inputEmail);
        TextView message = activity.findViewById(R.id.inputMessage);
        Button send = activity.findViewById(R.id.buttonSend);

        send.performClick();
        assertEquals("Proszę podać niepustą wiadomość.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        email.setText("czytelnik@example.com");
        message.setText("Brakuje art. 12 w kodeksie cywilnym.");
        send.performClick();
        assertTrue(!send.isEnabled());
        Process server = Host.startServer(folder.getRoot());
        try {
            Host.runStartedServices();
        } finally {
            server.destroy();
            server.waitFor();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Formularz został wysłany"));
        assertEquals("", email.getText().toString());
        assertEquals("", message.getText().toString());
        assertTrue(send.isEnabled());
        String stored = new String(Files.readAllBytes(new File(folder.getRoot(), "complaints.jsonl").toPath()), "UTF-8");
        assertTrue(stored.contains("Brakuje art. 12 w kodeksie cywilnym."));
        assertTrue(stored.contains("czytelnik@example.com"));
        assertTrue(stored.contains("\"app_version_name\":\"1.337\""));
        assertTrue(stored.contains("\"device_model\""));

        message.setText("Druga wiadomość.");
        send.performClick();
        Host.runStartedServices();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Formularz został nie wysłany"));
        assertEquals("Druga wiadomość.", message.getText().toString());
        assertTrue(send.isEnabled());
    }
}
