/*
 * Lets tests play the host's part: it steps the Robolectric main looper, runs queued service
 * starts, and launches a separate Java process that serves a folder on port 8080. await polls with
 * real sleeps and idles between polls, so work on background threads can post its results.
 * runStartedServices drains the app's started-service queue through run, which builds each
 * service, calls onHandleIntent on the test thread and then idles, so what the service posted is
 * delivered before the test goes on.
 */
package m.mokrzycki.prawo.common.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Test helper playing the host's parts: it runs the services the app started (as Android would) and
 * starts the stand-in server with the README's command.
 */
public final class Host {

    private Host() {
    }

    public static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (loaders load on a background thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 800 polls of 25 ms, about 20 s. Each poll sleeps first so background
        // threads can run, then idles to deliver what they posted.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // Checked once more, so a condition that became true on the last idle still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }

    /** Runs every service intent the app has started so far, in order, then delivers what they sent. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService removes the intent it returns. The loop ends once the queue is
        // empty, and services started by a service being run are picked up as well.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            run(intent);
        }
    }

    @SuppressWarnings("unchecked")
    public static void run(Intent intent) throws Exception {
        // The service class is read from the intent's explicit component, so the intent must name
        // its class.
        Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        IntentService service = Robolectric.buildService(type, intent).create().get();
        // Only these two service types are handled, and the intent runs synchronously on the test
        // thread rather than on a worker.
        if (service instanceof RequestService2) ((RequestService2) service).onHandleIntent(intent);
        else ((BillingIntentService) service).onHandleIntent(intent);
        idle();
    }

    /** Starts stubs/server/CodecServer.java on the port of the app's server_url, serving folder. */
    public static Process startServer(File folder) throws Exception {
        // Runs the source file directly with the current JVM's java launcher, which compiles and
        // runs a single-file program.
        String java = System.getProperty("java.home") + "/bin/java";
        Process server = new ProcessBuilder(java, "stubs/server/CodecServer.java", "8080", folder.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/codec-server.log")).start();
        // Tries to connect for up to 200 × 100 ms, 20 s in all. The first connection that succeeds
        // returns the process, which the caller must destroy.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("localhost", 8080)) {
                return server;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // Kills the process on timeout so it doesn't stay running.
        server.destroy();
        throw new IllegalStateException("stand-in server did not start");
    }
}
