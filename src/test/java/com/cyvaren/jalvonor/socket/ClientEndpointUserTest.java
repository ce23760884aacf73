/*
 * Drives ClientEndpointUser by hand against a started Device and MainGame, with fake sessions
 * built from dynamic proxies. Anything sent on a fake session is appended to the shared sent list.
 * The tests parse that list as JSON to check acknowledgements and resends of saved messages, and
 * they use closeOn to check the screen each close code leaves. setUp resets GameState and installs
 * a session with id current as GameState.webSocketSession; tearDown stops the device and resets
 * again, so no test leaks state into the next.
 */
package com.cyvaren.jalvonor.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.game.MenuScreen;
import app.game.GameState;
import app.online.OnlineLoginScreen;
import app.online.OnlineSplashScreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cyvaren.jalvonor.MainGame;
import com.cyvaren.jalvonor.host.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.websocket.CloseReason;
import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;

import lang.StringKeys.StringKey;
import resources.Strings;

/** ClientEndpointUser's rules: acknowledgement and repeats of server messages, saved client messages, close codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClientEndpointUserTest {
    /**
     * Shared by every fake session of a test; copy-on-write, so a test can iterate it while the
     * game thread may still append.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private Device device;
    private MainGame game;

    @Before
    public void setUp() throws Exception {
        GameState.reset();
        // No server: whatever a screen asks of it fails at once.
        System.setProperty("jalvonor.server", "http://127.0.0.1:1");
        device = Device.start(null, "en");
        device.waitSeconds(2.5);
        game = (MainGame) Gdx.app.getApplicationListener();
        // Every check compares against this session id; closeOn swaps in a fresh current session
        // before each close.
        GameState.webSocketSession = session("current");
    }

    @After
    public void tearDown() {
        device.stop();
        GameState.reset();
        System.clearProperty("jalvonor.server");
    }

    @Test
    public void serverMessagesAreAcknowledgedAndARepeatIsDroppedEvenAfterAReconnect() throws Exception {
        String id = UUID.randomUUID().toString();
        // Each message goes to a new ClientEndpointUser, so the test expects the record of handled
        // requestIds to live outside a single endpoint.
        new ClientEndpointUser(game).onMessage(ticket(7).put("requestId", id).toString(), GameState.webSocketSession);
        device.waitSeconds(0.5);
        assertEquals(7, GameState.tickets);
        assertEquals(List.of(id), requestIds("REQUEST_CHEKED"));
        // The repeat reaches the endpoint of a new connection: answered again, not handled again.
        new ClientEndpointUser(game).onMessage(ticket(9).put("requestId", id).toString(), GameState.webSocketSession);
        device.waitSeconds(0.5);
        // Still 7, not 9: the repeated requestId blocks the payload, while a second REQUEST_CHEKED
        // still goes back.
        assertEquals(7, GameState.tickets);
        assertEquals(List.of(id, id), requestIds("REQUEST_CHEKED"));
        // Without a requestId: handled, not answered.
        new ClientEndpointUser(game).onMessage(ticket(9).toString(), GameState.webSocketSession);
        device.waitSeconds(0.5);
        assertEquals(9, GameState.tickets);
        assertEquals(2, sent.size());
    }

    @Test
    public void savedMessagesCarryARequestIdAndOnlyTheUnacknowledgedOneIsSentAgain() throws Exception {
        // The argument true marks both messages as saved; the test expects each to get its own
        // requestId and to be kept for resending.
        device.onGlThread(() -> {
            game.sendSocketMessage(new JSONObject().put("flag", "ADD_TICKET").put("ticket", 1).toString(), true);
            game.sendSocketMessage(new JSONObject().put("flag", "DOUBLE_XP").toString(), true);
            return null;
        });
        // requestIds(null) reads every sent message, and getString throws when one lacks a
        // requestId, so this also checks that both got one.
        List<String> ids = requestIds(null);
        assertEquals(2, ids.size());
        assertNotEquals(ids.get(0), ids.get(1));
        // Kept as text, so the resend can be compared exactly with the first send.
        String unacknowledged = sent.get(1);
        new ClientEndpointUser(game).onMessage(new JSONObject().put("flag", "REQUEST_CHEKED").put("requestId", ids.get(0)).toString(),
                GameState.webSocketSession);
        // 16 s leaves room for one resend after 15 s but not for a second one at 30 s, which the
        // exact list below relies on.
        device.waitSeconds(16);
        // The acknowledgement itself is not answered; after 15 s only the second message goes again, as it was.
        assertEquals(List.of(sent.get(0), unacknowledged, unacknowledged), sent);
    }

    @Test
    public void closeCodesLeadToTheirScreens() throws Exception {
        // Maintenance (1013) on the splash: its message, then the menu.
        assertEquals(OnlineSplashScreen.class, closeOn(OnlineSplashScreen::new, "current", CloseReason.CloseCodes.TRY_AGAIN_LATER));
        // Labels come from all visible actors of every stage and are read on the GL thread, so the
        // maintenance message is found wherever it is drawn.
        assertTrue(device.onGlThread(() -> labels().contains(Strings.get(StringKey.keyBakim))));
        // Elsewhere maintenance and a lost connection (1006, away from the lobby and the game) change nothing.
        assertEquals(OnlineLoginScreen.class, closeOn(OnlineLoginScreen::new, "current", CloseReason.CloseCodes.TRY_AGAIN_LATER));
        // closeOn puts up a fresh login screen first, so a label left over from the splash step
        // would make this fail.
        assertFalse(device.onGlThread(() -> labels().contains(Strings.get(StringKey.keyBakim))));
        assertEquals(OnlineLoginScreen.class, closeOn(OnlineLoginScreen::new, "current", CloseReason.CloseCodes.CLOSED_ABNORMALLY));
        // A normal close and any other code go to the menu.
        assertEquals(MenuScreen.class, closeOn(OnlineLoginScreen::new, "current", CloseReason.CloseCodes.NORMAL_CLOSURE));
        assertEquals(MenuScreen.class, closeOn(OnlineLoginScreen::new, "current", CloseReason.CloseCodes.VIOLATED_POLICY));
        // The close of an older session changes nothing.
        assertEquals(OnlineLoginScreen.class, closeOn(OnlineLoginScreen::new, "older", CloseReason.CloseCodes.NORMAL_CLOSURE));
    }

    /** Shows the screen, closes the session with the id and the code, and gives the screen shown then. */
    private Class<?> closeOn(Function<MainGame, com.badlogic.gdx.Screen> screen, String sessionId, CloseReason.CloseCode code) throws Exception {
        device.onGlThread(() -> {
            game.setScreen(screen.apply(game));
            GameState.webSocketSession = session("current");
            return null;
        });
        // This session is a new proxy even for id current, and a proxy is equal only to itself.
        // The current cases can therefore only act if the endpoint tells sessions apart by
        // something other than equals, such as getId.
        new ClientEndpointUser(game).onClose(session(sessionId), new CloseReason(code, null));
        device.waitSeconds(0.5);
        // Read on the GL thread after the wait, so a screen change made there in the meantime is
        // seen.
        return device.onGlThread(() -> game.getScreen().getClass());
    }

    private static JSONObject ticket(int tickets) {
        return new JSONObject().put("flag", "ADD_TICKET").put("tickets", tickets);
    }

    /** The requestIds of the sent messages (of the flag, or all). */
    private List<String> requestIds(String flag) {
        List<String> ids = new CopyOnWriteArrayList<>();
        for (String text : sent) {
            JSONObject m = new JSONObject(text);
            // getString throws when a sent message has no flag or no requestId, which fails the
            // test instead of skipping that message.
            if (flag == null || flag.equals(m.getString("flag"))) ids.add(m.getString("requestId"));
        }
        return ids;
    }

    private static List<String> labels() {
        List<String> texts = new CopyOnWriteArrayList<>();
        for (com.badlogic.gdx.scenes.scene2d.Stage stage : Device.stages())
            for (Actor a : Device.visibleActors(stage.getRoot())) if (a instanceof Label) texts.add(((Label) a).getText().toString());
        return texts;
    }

    /** An open session that records what is sent on it. */
    private Session session(String id) {
        // Only sendText is recorded; every other call on the remote does nothing and returns null.
        RemoteEndpoint.Basic basic = (RemoteEndpoint.Basic) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {RemoteEndpoint.Basic.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendText")) sent.add((String) args[0]);
                    return null;
                });
        return (Session) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Session.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getId": return id;
                // Always open, so the endpoint never finds a test session closed.
                case "isOpen": return true;
                case "getBasicRemote": return basic;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "session " + id;
                default: return null;
            }
        });
    }
}
