/*
 * Cart seat: id, sector, row and place as strings, tariff id and name, price and service price as
 * floats, full name and an expired flag.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Place implements Serializable {
    public long id_place;
    public String sector;
    public String row;
    public String place;
    public long id_tariff;
    public String tariff;
    public float price;
    public float service_price;
    public String full_name;
    public boolean expired;
}
