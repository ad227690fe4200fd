/*
 * Holds one JSON-RPC reply: the id, plus a result and an error, either of which may be null.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import android.support.annotation.Nullable;

class JsonRPCResponse<T> {
    long id;

    @Nullable
    T result;

    @Nullable
    JsonRPCError error;

    /**
     * Compares the id first, then result and error, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JsonRPCResponse<?> that = (JsonRPCResponse<?>) o;

        if (id != that.id) return false;
        if (result != null ? !result.equals(that.result) : that.result != null) return false;
        return error != null ? error.equals(that.error) : that.error == null;

    }

    /**
     * Folds the long id into an int by XOR of its high and low halves, then mixes in result and
     * error with multiplier 31, using 0 for a null.
     */
    @Override
    public int hashCode() {
        int result1 = (int) (id ^ (id >>> 32));
        result1 = 31 * result1 + (result != null ? result.hashCode() : 0);
        result1 = 31 * result1 + (error != null ? error.hashCode() : 0);
        return result1;
    }
}
