/*
 * Stand-in for the SMS newsletter gateway server, which can't be had here: an HTTP server on
 * 127.0.0.1 that answers the app's form POSTs from memory. It knows the accounts, queued SMS and
 * deleted SMS ids that it is given at start, and keeps the contacts and SMS that it is sent.
 *
 *   gatewaylogin/ user_name, user_password, gateway_id -> {"sessionId", "server"}, 401 when unknown
 *   getsms/       gateway_id, sessionid -> {"sms": [{"id", "number", "message"}]}, each SMS once
 *   deletesms/    gateway_id, sessionid -> {"ids": [...]}, each id once
 *   agendasync/   gateway_id, sessionid, agenda       -> {"synced": contacts kept}
 *   smssync/      gateway_id, sessionid, SyncSmsModel -> {"synced": SMS kept}
 * Any other request, or a session that is not the gateway's, gets 403 or 404.
 *
 * From the command line (Gson on the class path):
 *   java -cp gson.jar stubs/gateway/GatewayServer.java PORT [--account USER:PASSWORD:GATEWAY]...
 *        [--sms GATEWAY:NUMBER:TEXT]... [--deleted GATEWAY:ID]...
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GatewayServer {
    private final HttpServer server;
    /** gateway id -> user name and password */
    private final Map<String, String[]> accounts = new HashMap<>();
    /** session id -> gateway id */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, JsonArray> queuedSms = new HashMap<>();
    private final Map<String, JsonArray> deletedIds = new HashMap<>();
    /** gateway id + "/" + form key -> what the app sent under that key */
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    public GatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public synchronized void addAccount(String userName, String password, String gatewayId) {
        accounts.put(gatewayId, new String[]{userName, password});
    }

    public synchronized void queueSms(String gatewayId, String number, String message) {
        JsonArray queue = queuedSms.computeIfAbsent(gatewayId, k -> new JsonArray());
        JsonObject sms = new JsonObject();
        sms.addProperty("id", String.valueOf(queue.size() + 1));
        sms.addProperty("number", number);
        sms.addProperty("message", message);
        queue.add(sms);
    }

    public synchronized void deleteSms(String gatewayId, String id) {
        deletedIds.computeIfAbsent(gatewayId, k -> new JsonArray()).add(id);
    }

    /** The contacts ("agenda") or SMS ("SyncSmsModel") that the gateway was sent, in order. */
    public synchronized List<JsonObject> received(String gatewayId, String formKey) {
        return new ArrayList<>(received.getOrDefault(gatewayId + "/" + formKey, new ArrayList<>()));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String gatewayId = form.get("gateway_id");
        JsonObject reply = new JsonObject();
        int status = 200;
        if (path.equals("/gatewaylogin/")) {
            String[] account = accounts.get(gatewayId);
            if (account != null && account[0].equals(form.get("user_name")) && account[1].equals(form.get("user_password"))) {
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, gatewayId);
                reply.addProperty("sessionId", sessionId);
                reply.addProperty("server", url());
            } else {
                status = 401;
            }
        } else if (gatewayId == null || !gatewayId.equals(sessions.get(form.get("sessionid")))) {
            status = 403;
        } else if (path.equals("/getsms/")) {
            reply.add("sms", take(queuedSms, gatewayId));
        } else if (path.equals("/deletesms/")) {
            reply.add("ids", take(deletedIds, gatewayId));
        } else if (path.equals("/agendasync/")) {
            reply.addProperty("synced", keep(gatewayId, "agenda", form, "contacts"));
        } else if (path.equals("/smssync/")) {
            reply.addProperty("synced", keep(gatewayId, "SyncSmsModel", form, "sms"));
        } else {
            status = 404;
        }
        byte[] body = status == 200 ? reply.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonArray take(Map<String, JsonArray> lists, String gatewayId) {
        JsonArray list = lists.remove(gatewayId);
        return list == null ? new JsonArray() : list;
    }

    /** Keeps each item of the list under listKey in the form value formKey; returns how many. */
    private int keep(String gatewayId, String formKey, Map<String, String> form, String listKey) {
        JsonArray items = JsonParser.parseString(form.get(formKey)).getAsJsonObject().getAsJsonArray(listKey);
        List<JsonObject> kept = received.computeIfAbsent(gatewayId + "/" + formKey, k -> new ArrayList<>());
        items.forEach(item -> kept.add(item.getAsJsonObject()));
        return items.size();
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        GatewayServer gateway = new GatewayServer(Integer.parseInt(args[0]));
        for (int i = 1; i + 1 < args.length; i += 2) {
            String[] value = args[i + 1].split(":", 3);
            if (args[i].equals("--account")) {
                gateway.addAccount(value[0], value[1], value[2]);
            } else if (args[i].equals("--sms")) {
                gateway.queueSms(value[0], value[1], value[2]);
            } else if (args[i].equals("--deleted")) {
                gateway.deleteSms(value[0], value[1]);
            }
        }
        gateway.start();
        System.out.println("Gateway stand-in at " + gateway.url());
    }
}
