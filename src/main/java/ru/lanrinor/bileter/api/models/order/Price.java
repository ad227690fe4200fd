/*
 * Money totals of an order as doubles: tickets, delivery, paid, still to pay and service.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Price implements Serializable {
    public double tickets;
    public double delivery;
    public double payed;
    public double to_pay;
    public double service;
}
