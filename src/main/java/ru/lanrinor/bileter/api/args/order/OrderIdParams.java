/*
 * Serializable argument carrying one numeric order id, set by the constructor.
 */
package ru.lanrinor.bileter.api.args.order;

import java.io.Serializable;

public class OrderIdParams implements Serializable {
    public long id_order;

    public OrderIdParams(long id_order) {
        this.id_order = id_order;
    }
}
