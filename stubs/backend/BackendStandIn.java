// Stand-in for the app's backend (HTTP API and WebSocket signalling servers), which cannot be had; runs on loopback for tests and local runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BackendStandIn {
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private final Map<String, int[]> sessions = new HashMap<String, int[]>();               // session id -> {user id, device}
    private final Map<WebSocket, int[]> bound = new HashMap<WebSocket, int[]>();            // connection -> {user id, device}
    private final Map<Integer, WebSocket> online = new LinkedHashMap<Integer, WebSocket>(); // user id -> connection
    private final Map<String, Set<Integer>> rooms = new HashMap<String, Set<Integer>>();    // room id -> member ids
    private static final Gson GSON = new Gson();
    private final Random random = new Random();
    private int nextRoom = 1001;
    private HttpServer http;
    private WebSocketServer ws;

    public BackendStandIn(Map<String, String> accounts) {
        for (Map.Entry<String, String> e : accounts.entrySet()) {
            passwords.put(e.getKey(), e.getValue());
            userIds.put(e.getKey(), userIds.size() + 1);
        }
    }

    public void start(int httpPort, int wsPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/api", this::handleHttp);
        http.start();
        final CountDownLatch started = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            @Override public void onStart() { started.countDown(); }
            @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { conn.send("success"); }
            @Override public void onMessage(WebSocket conn, String message) { handleFrame(conn, message); }
            @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed(conn); }
            @Override public void onError(WebSocket conn, Exception ex) {
                if (conn == null) { // the server itself failed (e.g. could not bind)
                    failure[0] = ex;
                    started.countDown();
                }
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        try {
            if (!started.await(10, TimeUnit.SECONDS)) failure[0] = new IOException("timed out");
        } catch (InterruptedException e) {
            failure[0] = e;
        }
        if (failure[0] != null) {
            stop();
            throw new IOException("WebSocket server failed to start", failure[0]);
        }
    }

    public int getHttpPort() { return http.getAddress().getPort(); }

    public int getWsPort() { return ws.getPort(); }

    public void stop() {
        try {
            if (ws != null) ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (http != null) http.stop(0);
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), "UTF-8"));
        }
        byte[] out = apiCall(form).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private synchronized JsonObject apiCall(Map<String, String> form) {
        if (!"user_check".equals(form.get("action"))) {
            boolean unknown = form.containsKey("session_id") && !sessions.containsKey(form.get("session_id"));
            return obj("result", unknown ? 4 : 1);
        }
        String account = form.get("account");
        if (!passwords.containsKey(account) || !passwords.get(account).equals(form.get("pwd"))) return obj("result", 2);
        int device = 0;
        try {
            device = Integer.parseInt(form.get("device").trim());
        } catch (RuntimeException absentOrBad) { }
        String session = UUID.randomUUID().toString();
        sessions.put(session, new int[] {userIds.get(account), device});
        return obj("result", 1, "session_id", session);
    }

    private synchronized void handleFrame(WebSocket conn, String text) {
        JsonObject frame;
        String action;
        try {
            frame = GSON.fromJson(text, JsonObject.class);
            action = frame.get("action").getAsString();
        } catch (RuntimeException unparseable) {
            return;
        }
        int[] me = bound.get(conn);
        if ("online".equals(action)) {
            int[] session = sessions.get(str(frame, "session_id"));
            if (session != null) {
                unbind(conn);
                WebSocket old = online.put(session[0], conn);
                if (old != null && old != conn) bound.remove(old);
                bound.put(conn, session.clone());
            }
            send(conn, obj("action", action, "result", session == null ? 4 : 1));
        } else if (me == null) {
            send(conn, obj("action", action, "result", 6));
        } else if ("query_user_state".equals(action)) {
            JsonArray states = new JsonArray();
            for (Map.Entry<Integer, WebSocket> e : online.entrySet()) {
                states.add(obj("id", e.getKey(), "device", bound.get(e.getValue())[1], "state", 1));
            }
            send(conn, obj("action", action, "result", 1, "data", obj("user_state", states)));
        } else {
            send(conn, obj("action", action, "result", 1));
            if ("call".equals(action)) {
                push(num(frame, "user_account", -1), obj("event", "be_called", "call_user", me[0], "call_type", num(frame, "call_type", 1)));
            } else if ("call_response".equals(action)) {
                callResponse(me[0], num(frame, "call_user", -1), num(frame, "response", 2), num(frame, "call_type", 1));
            } else if ("send_msg".equals(action)) {
                String room = str(frame, "target");
                Set<Integer> members = rooms.get(room);
                if (members == null) return;
                JsonObject event = obj("event", "received_msg", "room", room, "sender", me[0]);
                JsonElement data = frame.get("data");
                if (data != null && data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                        event.add(e.getKey(), e.getValue());
                    }
                }
                for (int member : members) {
                    if (member != me[0]) push(member, event);
                }
            } else if ("leave_room".equals(action)) {
                leaveRoom(str(frame, "room"), me[0]);
            } else if ("offline".equals(action)) {
                unbind(conn);
            }
        }
    }

    private void callResponse(int responder, int caller, int response, int callType) {
        push(caller, obj("event", "call_result", "response", response, "user", responder));
        if (response != 1) return;
        String room = String.valueOf(nextRoom++);
        Set<Integer> members = new LinkedHashSet<Integer>();
        members.add(caller);
        members.add(responder);
        rooms.put(room, members);
        JsonArray users = new JsonArray();
        users.add(obj("id", caller, "m_state", 1, "m_role", 2, "video", callType == 2, "canvas", false));
        users.add(obj("id", responder, "m_state", 1, "m_role", 1, "video", callType == 2, "canvas", false));
        JsonObject joined = obj("event", "joined", "room", room, "pin", String.format("%04d", random.nextInt(10000)),
                "room_type", 1, "freezed", false, "users", users);
        push(caller, joined);
        push(responder, joined);
    }

    private void leaveRoom(String room, int user) {
        Set<Integer> members = rooms.get(room);
        if (members == null || !members.remove(user)) return;
        if (members.isEmpty()) rooms.remove(room);
        for (int member : members) push(member, obj("event", "leaved", "room", room, "user", user));
    }

    private synchronized void closed(WebSocket conn) {
        int[] me = bound.get(conn);
        unbind(conn);
        if (me == null || online.containsKey(me[0])) return; // still online on a newer connection
        for (Iterator<Set<Integer>> it = rooms.values().iterator(); it.hasNext(); ) {
            Set<Integer> members = it.next();
            members.remove(me[0]);
            if (members.isEmpty()) it.remove();
        }
    }

    private void unbind(WebSocket conn) {
        int[] me = bound.remove(conn);
        if (me != null && online.get(me[0]) == conn) online.remove(me[0]);
    }

    private void push(int user, JsonObject event) {
        WebSocket conn = online.get(user);
        if (conn != null) send(conn, obj("data", event));
    }

    private static void send(WebSocket conn, JsonObject frame) {
        try {
            if (conn.isOpen()) conn.send(frame.toString());
        } catch (RuntimeException closedMeanwhile) { }
    }

    /** Builds a JSON object from key, value, key, value... (values: String, Number, Boolean or JsonElement). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) o.add(key, (JsonElement) value);
            else if (value instanceof Number) o.addProperty(key, (Number) value);
            else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
            else o.addProperty(key, (String) value);
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (RuntimeException absentOrBad) {
            return fallback;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: BackendStandIn httpPort wsPort account:password [account:password ...]");
            System.exit(2);
        }
        Map<String, String> accounts = new LinkedHashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            int colon = args[i].indexOf(':');
            accounts.put(args[i].substring(0, colon), args[i].substring(colon + 1));
        }
        BackendStandIn backend = new BackendStandIn(accounts);
        backend.start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://127.0.0.1:" + backend.getHttpPort() + "/");
        System.out.println("ws://127.0.0.1:" + backend.getWsPort() + "/");
        Thread.currentThread().join();
    }
}
