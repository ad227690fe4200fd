/*
 * Holds one JSON-RPC 2.0 call: the method name, its params, a random id and an auth token read
 * from AuthData when the request is built.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import android.support.annotation.Nullable;

import java.util.Random;

import ru.lanrinor.bileter.api.models.user.AuthData;

class JsonRPCRequest {
    /**
     * One shared generator supplies the ids for every request made through create.
     */
    static final Random RANDOM = new Random();
    final String method;
    final Object params;
    final int id;
    final String jsonrpc;

    @Nullable
    String auth;

    /**
     * Takes Math.abs of the next random int as the id, then hands everything to the constructor.
     */
    static JsonRPCRequest create(String method, Object args){
        int id = Math.abs(RANDOM.nextInt());
        return new JsonRPCRequest(method, args, id);
    }

    JsonRPCRequest(String method, Object params, int id) {
        this.method = method;
        this.params = params;
        this.id = id;

        this.jsonrpc = "2.0";
        // An empty token leaves auth null; otherwise the token is read here, once, when the
        // request is constructed.
        this.auth = AuthData.getInstance().getToken().equals("") ? null : AuthData.getInstance().getToken();
    }

    /**
     * Equality uses id, method and params only; the jsonrpc and auth fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JsonRPCRequest that = (JsonRPCRequest) o;

        return id == that.id && method.equals(that.method) && params.equals(that.params);

    }

    @Override
    public int hashCode() {
        int result = method.hashCode();
        result = 31 * result + params.hashCode();
        result = 31 * result + (id ^ (id >>> 32));
        return result;
    }
}
