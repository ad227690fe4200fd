/*
 * Server reply to order creation, carrying only the new order's id.
 */
package ru.lanrinor.bileter.api.models.order;

public class CreateOrderResponse {
    public int id_order;
}
