/*
 * Stand-in for the ticketing server (test code, not part of the app): a JSON-RPC error reply.
 */
package ticketing;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class RpcError extends Exception {
    static final int METHOD_NOT_FOUND = -32601, INTERNAL_ERROR = -32603, PARSE_ERROR = -32700;
    static final int INVALID = 400, UNAUTHORIZED = 401, NOT_FOUND = 404, CONFLICT = 409;

    final int code;
    final Map<String, Object> data = new LinkedHashMap<>();

    RpcError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** Adds the messages of one field, as the app reads them: data.get(field) is a list. */
    RpcError field(String name, String... messages) {
        data.put(name, Arrays.asList(messages));
        return this;
    }

    static RpcError login() {
        return new RpcError(UNAUTHORIZED, "Необходимо войти");
    }

    static RpcError notFound(String message) {
        return new RpcError(NOT_FOUND, message);
    }
}
