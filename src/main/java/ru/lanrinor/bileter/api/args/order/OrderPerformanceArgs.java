/*
 * Performance request by id; its flag, written by Gson as "long", starts true and has no setter.
 */
package ru.lanrinor.bileter.api.args.order;

import com.google.gson.annotations.SerializedName;

public class OrderPerformanceArgs {
    public String id_performance;

    @SerializedName("long")
    public boolean is_long = true;

    public OrderPerformanceArgs(String id_performance) {
        this.id_performance = id_performance;
    }
}
