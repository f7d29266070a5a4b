/*
 * Tests GaidReporter.instance against a loopback HttpServer: setup starts the server and the app,
 * then swaps HttpClientHolder's OkHttpClient for one whose interceptor records each request's
 * original URL and redirects it to the server. The server logs path plus query and answers a JSON
 * status, so a test can check both where the reporter meant to send and what it did with the
 * answer. The lists are filled from server and client threads while the test thread polls them
 * through await.
 */
package app.gaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.net.HttpClientHolder;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import vip.minigame.idledino.HostApp;

@RunWith(RobolectricTestRunner.class)
public class GaidReporterTest {
    /**
     * Copy-on-write lists, because the server handler and OkHttp threads append while the test
     * thread reads.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startAppWithItsClientRoutedToALocalServer() throws IOException {
        // Answers status 1 only for GAIDs starting with "good"
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            received.add(exchange.getRequestURI().getPath() + "?" + query);
            byte[] body = ("{\"status\":" + (query.startsWith("gaid=good") ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        HostApp.start();
        // Replaced after HostApp.start; the interceptor only rewrites scheme, host and port, so
        // the original path and gaid query reach the local server unchanged.
        HttpClientHolder.instance.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request().url().toString());
            HttpUrl local = chain.request().url().newBuilder().scheme("http").host(server.getAddress().getHostString())
                    .port(server.getAddress().getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void gaidIsSentAndRecordedOnlyWhenTheServerAnswersStatusOne() throws InterruptedException {
        GaidReporter reporter = GaidReporter.instance;
        reporter.gaid = "good-38400000-8cf0-11bd-b23e-10b96e40000d";
        reporter.sendGaid();
        // Waiting for no running calls as well as the received request gives the reporter's
        // response handling time to finish, since the server logs the request before the client
        // has read the answer.
        await(() -> received.size() == 1 && HttpClientHolder.instance.client.dispatcher().runningCallsCount() == 0);
        assertEquals("/api/tracker/tracking/post_back?gaid=" + reporter.gaid, received.get(0));
        assertEquals("https://pb.postback.example/api/tracker/tracking/post_back?gaid=" + reporter.gaid, sent.get(0));
        // The preference is keyed by the GAID itself and is true after the status 1 answer; the
        // status 0 answer below leaves it false.
        assertTrue(reporter.prefs.getBoolean(reporter.gaid));

        reporter.gaid = "bad-38400000-8cf0-11bd-b23e-10b96e40000d";
        reporter.sendGaid();
        await(() -> received.size() == 2 && HttpClientHolder.instance.client.dispatcher().runningCallsCount() == 0);
        assertFalse(reporter.prefs.getBoolean(reporter.gaid));
    }

    @Test
    public void unusableGaidsAndTheCountryAreWorkedOutAsTheSkipRulesNeed() {
        GaidReporter reporter = GaidReporter.instance;
        reporter.gaid = "00000000-0000-0000-0000-000000000000";
        assertFalse(reporter.isGaidValid());
        reporter.gaid = "";
        assertFalse(reporter.isGaidValid());
        reporter.gaid = "38400000-8cf0-11bd-b23e-10b96e40000d";
        assertTrue(reporter.isGaidValid());

        // Country comes from the SIM ISO code in upper case, falling back to the network ISO when
        // the SIM code is empty: in gives IN, then with the SIM cleared pk gives PK; the flag
        // passed to updateCountry sets countryCheckEnabled.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("in");
        shadowOf(tm).setNetworkCountryIso("pk");
        GaidReporter.updateCountry(true);
        assertEquals("IN", reporter.country);
        assertTrue(reporter.countryCheckEnabled);
        shadowOf(tm).setSimCountryIso("");
        GaidReporter.updateCountry(true);
        assertEquals("PK", reporter.country);
        GaidReporter.updateCountry(false);
        assertFalse(reporter.countryCheckEnabled);
    }

    @Test
    public void withoutPlayServicesNothingIsSent() throws InterruptedException {
        // Off the main thread, as startGaidReport runs it
        Thread report = new Thread(GaidReporter::fetchAndSendGaid);
        report.start();
        report.join();
        // Under Robolectric no advertising id can be fetched, so the gaid stays unset and the
        // server sees no request.
        assertEquals("", GaidReporter.instance.gaid);
        assertTrue(received.isEmpty());
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts once more so a timeout
     * fails the test instead of passing silently.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
