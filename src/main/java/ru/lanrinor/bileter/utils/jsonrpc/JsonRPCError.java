/*
 * A JSON-RPC error as an IOException with code, message and data fields, where getMessage and
 * toString both return the message field.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

public class JsonRPCError extends IOException implements Serializable {
    public long code;
    public String message;
    public Map<String, Object> data;


    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
