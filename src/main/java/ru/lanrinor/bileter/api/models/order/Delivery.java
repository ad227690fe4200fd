/*
 * Delivery method of an order: name, description, a date range kept as strings, city, region, two
 * address lines and an e-ticket flag.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Delivery implements Serializable {
    public long id;
    public String name;
    public String description;
    public String date_from;
    public String date_to;
    public String city;
    public String region;
    public String address1;
    public String address2;
    public boolean is_eticket;
}
