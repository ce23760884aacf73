/*
 * Stand-in for the game's server (not the real one): the REST API under /rest/api/actions/<name>
 * and the websocket /socket/online, as the app's REST and socket clients use them, on one port of
 * 127.0.0.1, with its state in memory. This file is the wiring: Grizzly's HTTP server and its
 * websockets carry the requests and messages; Lobby holds the state and answers; Game holds the
 * board rules. Start: tools/server [PORT]; the app reaches it with -Djalvonor.server=http://127.0.0.1:PORT.
 * POST /drop ends every open websocket connection without a close frame, as a lost network would.
 */
package server;

import org.glassfish.grizzly.GrizzlyFuture;
import org.glassfish.grizzly.http.HttpRequestPacket;
import org.glassfish.grizzly.http.Method;
import org.glassfish.grizzly.http.server.HttpHandler;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.grizzly.http.server.NetworkListener;
import org.glassfish.grizzly.http.server.Request;
import org.glassfish.grizzly.http.server.Response;
import org.glassfish.grizzly.http.util.Parameters;
import org.glassfish.grizzly.websockets.DataFrame;
import org.glassfish.grizzly.websockets.ProtocolHandler;
import org.glassfish.grizzly.websockets.SimpleWebSocket;
import org.glassfish.grizzly.websockets.WebSocket;
import org.glassfish.grizzly.websockets.WebSocketAddOn;
import org.glassfish.grizzly.websockets.WebSocketApplication;
import org.glassfish.grizzly.websockets.WebSocketEngine;
import org.glassfish.grizzly.websockets.WebSocketListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class GameServer {
    private final HttpServer http = new HttpServer();
    private final NetworkListener listener;
    private final Online online = new Online();
    final Lobby lobby;

    private GameServer(int port) throws IOException {
        lobby = new Lobby(System.getProperty("server.data", "stubs/server/data.json"));
        listener = new NetworkListener("server", "127.0.0.1", port);
        listener.registerAddOn(new WebSocketAddOn());
        http.addListener(listener);
        http.getServerConfiguration().addHttpHandler(new HttpHandler() {
            @Override
            public void service(Request request, Response response) throws Exception {
                rest(request, response);
            }
        });
        WebSocketEngine.getEngine().register("", "/socket/online", online);
        http.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("server: cannot start on port " + port, e);
        }
    }

    public int port() {
        return listener.getPort();
    }

    public void stop() {
        WebSocketEngine.getEngine().unregister(online);
        http.shutdownNow();
        lobby.stop();
    }

    /** Ends every open websocket connection without a close frame, as a lost network does (POST /drop does the same). */
    public void dropConnections() {
        online.drop();
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void rest(Request request, Response response) throws IOException {
        String path = request.getRequestURI();
        String answer = null;
        if (Method.POST.equals(request.getMethod()) && path.equals("/drop")) {
            dropConnections();
            answer = "{\"status\":true}";
        } else if (Method.POST.equals(request.getMethod()) && path.startsWith("/rest/api/actions/")) {
            // By its Content-Length: Grizzly leaves unframed the body of a request that offers another
            // protocol (Upgrade: h2c, as Java's HttpClient sends).
            int length = request.getContentLength();
            byte[] body = length < 0 ? request.getInputStream().readAllBytes() : request.getInputStream().readNBytes(length);
            try {
                answer = lobby.rest(path.substring("/rest/api/actions/".length()), new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                answer = "{\"status\":false}";
            }
        }
        response.setStatus(answer == null ? 404 : 200);
        response.setContentType("application/json;charset=utf-8");
        response.getWriter().write(answer == null ? "{\"status\":false}" : answer);
    }

    /** The websocket /socket/online; Grizzly's engine is one for the JVM, so one server runs at a time. */
    private class Online extends WebSocketApplication {
        @Override
        public WebSocket createSocket(ProtocolHandler handler, HttpRequestPacket request, WebSocketListener... listeners) {
            Parameters query = new Parameters();
            query.setQuery(request.getQueryStringDC());
            query.setQueryStringEncoding(StandardCharsets.UTF_8);
            query.handleQueryParameters();
            return new Conn(handler, query.getParameter("token"), listeners);
        }

        @Override
        public void onConnect(WebSocket socket) {
            super.onConnect(socket);
            lobby.onOpen((Conn) socket, ((Conn) socket).token);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                lobby.onMessage((Conn) socket, text);
            } catch (RuntimeException e) {
                // A message with fields of the wrong kind is dropped.
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(WebSocket socket, DataFrame frame) {
            super.onClose(socket, frame);
            lobby.onClose((Conn) socket);
        }

        void drop() {
            for (WebSocket socket : getWebSockets()) ((Conn) socket).drop();
        }
    }

    /** One websocket connection, opened with the token of its URL. */
    static class Conn extends SimpleWebSocket {
        final String token;
        Lobby.User user;

        Conn(ProtocolHandler handler, String token, WebSocketListener... listeners) {
            super(handler, listeners);
            this.token = token;
        }

        /** A message to a connection that is already closed is dropped. */
        @Override
        public GrizzlyFuture<DataFrame> send(String text) {
            // This returns null for a closed connection, where Grizzly's SimpleWebSocket.send
            // throws, so callers must not rely on the returned future.
            return isConnected() ? super.send(text) : null;
        }

        /** Ends the connection without a close frame. */
        void drop() {
            protocolHandler.getConnection().closeSilently();
        }
    }
}
