/*
 * Stand-in for the ticketing server (test code, not part of the app): one JSON-RPC call, with
 * readers for its params and the caller's account.
 */
package ticketing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Call {
    final TicketingServer server;
    final Store store;
    final JsonObject params;
    final String auth;

    Call(TicketingServer server, Store store, JsonObject params, String auth) {
        this.server = server;
        this.store = store;
        this.params = params;
        this.auth = auth;
    }

    /** The account of the request's token; without a known token the caller must log in. */
    Store.Account user() throws RpcError {
        Long id = auth == null ? null : store.tokens.get(auth);
        Store.Account account = id == null ? null : store.account(id);
        if (account == null) throw RpcError.login();
        return account;
    }

    JsonObject obj(String name) {
        return obj(params, name);
    }

    String str(String name) {
        return str(params, name);
    }

    long num(String name, long otherwise) {
        JsonElement e = params.get(name);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return otherwise;
        try {
            return e.getAsLong();
        } catch (NumberFormatException ex) {
            return otherwise;
        }
    }

    boolean bool(String name) {
        JsonElement e = params.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    static List<String> strings(JsonObject o, String name) {
        List<String> result = new ArrayList<>();
        JsonElement e = o.get(name);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) result.add(x.getAsString());
        return result;
    }

    static Date date(JsonObject o, String name) {
        String s = str(o, name);
        return s == null ? null : TicketingServer.parseDate(s);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A JSON object from name/value pairs, in order; null values are left out of the reply. */
    static Map<String, Object> o(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) m.put((String) nameValues[i], nameValues[i + 1]);
        return m;
    }

    static Map<String, Object> message(String text) {
        return o("message", text);
    }
}
