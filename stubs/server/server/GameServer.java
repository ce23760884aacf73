/*
 * Stand-in for the game's server (not the real one): the REST API under /rest/api/actions/<name>
 * and the websocket /socket/online of ../shared/analysis/G4.md §6, on one port of 127.0.0.1, with
 * its state in memory. This file is the transport: a small HTTP/1.1 server with RFC 6455
 * websockets on a ServerSocket. Lobby holds the state and answers; Game holds the board rules.
 * Start: tools/server [PORT]; the app reaches it with -Djalvonor.server=http://127.0.0.1:PORT.
 * POST /drop ends every open connection without a close frame, as a lost network would.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {
    private final ServerSocket serverSocket;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    final Lobby lobby;

    private GameServer(int port) throws IOException {
        lobby = new Lobby(System.getProperty("server.data", "stubs/server/data.json"));
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("server: cannot start on port " + port, e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        lobby.stop();
    }

    /** Ends every open connection without a close frame, as a lost network does (POST /drop does the same). */
    public void dropConnections() {
        for (Socket s : sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server listening on http://127.0.0.1:" + server.port());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                Thread t = new Thread(() -> serve(socket), "server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setTcpNoDelay(true);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] requestLine = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
            String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
            if ("websocket".equalsIgnoreCase(headers.get("upgrade")) && path.equals("/socket/online")) {
                webSocket(s, in, out, headers, query);
            } else if ("POST".equals(requestLine[0]) && path.equals("/drop")) {
                sockets.remove(s);
                dropConnections();
                respond(out, 200, "{\"status\":true}");
            } else if ("POST".equals(requestLine[0]) && path.startsWith("/rest/api/actions/")) {
                String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
                String answer;
                try {
                    answer = lobby.rest(path.substring("/rest/api/actions/".length()), body);
                } catch (RuntimeException e) {
                    answer = "{\"status\":false}";
                }
                respond(out, answer == null ? 404 : 200, answer == null ? "{\"status\":false}" : answer);
            } else {
                respond(out, 404, "{\"status\":false}");
            }
        } catch (IOException ignored) {
        } finally {
            sockets.remove(socket);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int state = 0;
        while (state < 4) {
            int b = in.read();
            if (b < 0) return null;
            head.write(b);
            state = (b == '\r' && (state == 0 || state == 2)) || (b == '\n' && (state == 1 || state == 3)) ? state + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in).split(";")[0].trim();
                int n = Integer.parseInt(size, 16);
                if (n == 0) {
                    while (!readLine(in).isEmpty()) ;
                    return body.toByteArray();
                }
                body.write(readFully(in, n));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        return readFully(in, length == null ? 0 : Integer.parseInt(length));
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') if (b != '\r') line.append((char) b);
        if (b < 0) throw new EOFException();
        return line.toString();
    }

    private static byte[] readFully(InputStream in, long n) throws IOException {
        byte[] data = new byte[(int) n];
        int off = 0;
        while (off < n) {
            int r = in.read(data, off, (int) n - off);
            if (r < 0) throw new EOFException();
            off += r;
        }
        return data;
    }

    private static void respond(OutputStream out, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json;charset=utf-8\r\n"
                + "Content-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.flush();
    }

    private void webSocket(Socket s, InputStream in, OutputStream out, Map<String, String> headers, String query) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        Conn conn = new Conn(s, out);
        lobby.onOpen(conn, params.get("token"));
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        try {
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) length = ((in.read() & 0xFF) << 8) | (in.read() & 0xFF);
                else if (length == 127) {
                    length = 0;
                    for (int i = 0; i < 8; i++) length = (length << 8) | (in.read() & 0xFF);
                }
                byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
                byte[] payload = readFully(in, length);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    conn.close(payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1000);
                    break;
                } else if (opcode == 9) {
                    conn.frame(0x8A, payload);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    if (opcode != 0) message.reset();
                    message.write(payload);
                    if ((b0 & 0x80) != 0 && opcode != 2) {
                        try {
                            lobby.onMessage(conn, message.toString(StandardCharsets.UTF_8));
                        } catch (RuntimeException e) {
                            // A message with fields of the wrong kind is dropped.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } finally {
            conn.closed = true;
            lobby.onClose(conn);
        }
    }

    /** One websocket connection; writes are serialised. */
    static class Conn {
        final Socket socket;
        final OutputStream out;
        volatile boolean closed;
        Lobby.User user;

        Conn(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        void send(String text) {
            frame(0x81, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int first, byte[] payload) {
            if (closed && first != 0x88) return;
            try {
                out.write(first);
                if (payload.length < 126) out.write(payload.length);
                else if (payload.length < 65536) {
                    out.write(126);
                    out.write(payload.length >> 8);
                    out.write(payload.length & 0xFF);
                } else {
                    out.write(127);
                    for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xFF);
                }
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                closed = true;
            }
        }

        /** Sends a close frame with the code and ends the connection. */
        void close(int code) {
            if (closed) return;
            frame(0x88, new byte[]{(byte) (code >> 8), (byte) code});
            closed = true;
            try {
                socket.shutdownOutput();
            } catch (IOException ignored) {
            }
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    socket.close();
                } catch (Exception ignored) {
                }
            }).start();
        }
    }
}
