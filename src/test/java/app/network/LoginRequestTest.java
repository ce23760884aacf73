/*
 * Drives the app's login request against a local HTTP server that answers every action path with
 * whatever text the test put in the answer field, and records which AuthListener callback fires.
 * Each test resets GameState, starts the server on a free loopback port, points the
 * jalvonor.server property at it and starts a Device. Teardown undoes all of these, so no server
 * address or session state carries into the next test. The login helper sends the request on the
 * GL thread and then requires exactly one callback, so an answer that triggers two callbacks fails
 * the test.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.auth.AuthListener;
import app.game.GameConfig;
import app.game.GameState;
import app.prefs.SessionPrefs;

import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.host.Device;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lang.StringKeys.StringKey;
import resources.Strings;

/** How LoginRequest handles each login answer (which listener call it makes and what it stores), and an error page for each request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginRequestTest {
    /**
     * Filled on the GL thread and read on the test thread, hence the thread-safe list; each entry
     * is one callback label.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Read by the server's handler thread on each request, so volatile makes the test thread's
     * latest assignment visible there.
     */
    private volatile String answer;
    private Device device;

    @Before
    public void setUp() throws Exception {
        GameState.reset();
        // Port 0 lets the system choose a free port; the real port is read back when the server
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every action under this path gets the same answer with status 200, so any failure comes
        // from the body's content and never from the HTTP status.
        server.createContext("/rest/api/actions/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The app takes its server address from this property; the first test later points it at
        // an unused port.
        System.setProperty("jalvonor.server", "http://127.0.0.1:" + server.getAddress().getPort());
        device = Device.start(null, "en");
        // Gives the app time to start before any login is sent.
        device.waitSeconds(2.5);
    }

    @After
    public void tearDown() {
        device.stop();
        server.stop(0);
        GameState.reset();
        // Cleared so a later test doesn't inherit this server's address.
        System.clearProperty("jalvonor.server");
    }

    @Test
    public void eachAnswerReachesItsCallbackAndOnlyASuccessStoresTheSession() throws Exception {
        // When maintenance and update both come, only onMaintenance fires, because the helper
        // requires exactly one call.
        assertEquals("maintenance", login("{\"status\":true,\"maintenance\":true,\"update\":true}"));
        assertEquals("update", login("{\"status\":true,\"update\":true}"));
        assertEquals("message: banned", login("{\"status\":false,\"message\":\"banned\"}"));
        // Neither of the answers that weren't successes stored a user id or a token.
        assertNull(SessionPrefs.getUserId());
        assertNull(GameState.sessionToken);
        // A successful answer reports through onLoggedIn, which the helper records as "retry".
        assertEquals("retry", login("{\"status\":true,\"userId\":\"77\",\"token\":\"t-1\",\"userName\":\"Ada\",\"userImage\":\"profile3\"}"));
        assertEquals("77", SessionPrefs.getUserId());
        assertEquals(true, SessionPrefs.isUserCheck());
        // A guest login stores the Guest auth type and sets the user check.
        assertEquals(GameConfig.AuthProvider.Guest, SessionPrefs.getAuthType());
        assertEquals("t-1", GameState.sessionToken);
        assertEquals("Ada", GameState.userName);
        assertEquals("profile3", GameState.userImage);
        // No server on the port: the connection error.
        System.setProperty("jalvonor.server", "http://127.0.0.1:1");
        assertEquals("message: " + Strings.get(StringKey.keyConnectionError), login("{}"));
    }

    @Test
    public void anErrorPageIsAFailedAnswerForEachRequest() throws Exception {
        String page = "<!DOCTYPE html>\n<html><body>502 Bad Gateway</body></html>";
        // An HTML page isn't JSON, and login reports it as a server message with a null text.
        assertEquals("message: null", login(page));
        // The other requests need a signed-in user, so the id and token are set directly instead
        // of through a login.
        GameState.localUserId = "77";
        GameState.sessionToken = "t-1";
        calls.clear();
        // All five requests start on the GL thread against the same error page, and each callback
        // adds one entry.
        device.onGlThread(() -> {
            MainGame.complaintSender.send("78", "name", null, (success, list) -> calls.add("complaint " + success));
            MainGame.userDataUpdater.update(UserDataUpdater.UpdateType.RATE, "1", null, () -> calls.add("update"));
            MainGame.userSearcher.search("Ada", (search, players) -> calls.add("search " + search + " " + players));
            MainGame.rankingFetcher.fetch(1, 2, (gameType, timeType, players) -> calls.add("ranking " + players));
            MainGame.rewardsFetcher.fetch(2, (timeType, rewards, text) -> calls.add("rewards " + rewards + text));
            return null;
        });
        // Polls up to 100 times at 0.1 s, about 10 s, until all five have answered.
        for (int i = 0; i < 100 && calls.size() < 5; i++) device.waitSeconds(0.1);
        // Sorted because the requests may answer in any order; each reports failure as false or as
        // an empty list, and the update callback fires without a result.
        assertEquals(List.of("complaint false", "ranking []", "rewards []", "search Ada []", "update"), calls.stream().sorted().toList());
    }

    /** Signs a guest in against the answer and gives the listener call it brought. */
    private String login(String answer) throws Exception {
        // Set before the request, so the server handler answers with this text.
        this.answer = answer;
        calls.clear();
        device.onGlThread(() -> {
            MainGame.loginRequest.login(GameConfig.AuthProvider.Guest, false, null, null, null, null, null, null, new AuthListener() {
                @Override
                public void onServerMessage(String message) {
                    calls.add("message: " + message);
                }

                @Override
                public void onLoggedIn() {
                    calls.add("retry");
                }

                @Override
                public void onMaintenance() {
                    calls.add("maintenance");
                }

                @Override
                public void onUpdateRequired() {
                    calls.add("update");
                }
            });
            return null;
        });
        // Waits up to about 10 s for the first callback, then 0.3 s more so that a second,
        // unwanted callback would be counted.
        for (int i = 0; i < 100 && calls.isEmpty(); i++) device.waitSeconds(0.1);
        device.waitSeconds(0.3);
        // On failure the message shows the recorded calls.
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }
}
