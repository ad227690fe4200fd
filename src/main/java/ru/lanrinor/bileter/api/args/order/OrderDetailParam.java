/*
 * Serializable order-detail request for one order id; its flag, which Gson names "long", defaults
 * to true.
 */
package ru.lanrinor.bileter.api.args.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetailParam implements Serializable {

    public long id_order;

    @SerializedName("long")
    public boolean isLong = true;


    public OrderDetailParam(long id_order) {
        this.id_order = id_order;
    }
}
