/*
 * Price zone: id, name, description, color string, a count and a price kept as a string.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class PriceZone implements Serializable {
    public long id;
    public String name;
    public String description;
    public String color;
    public int count;
    public String price;
}
