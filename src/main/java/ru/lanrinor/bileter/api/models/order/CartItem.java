/*
 * One cart entry: a performance with its date, venue and thumbnail, the Place seats chosen in it,
 * and whether tariffs may be picked.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class CartItem implements Serializable {
    public Date date;
    public String name;
    public String id_performance;
    public String building_name;
    public String thumb_url;
    public ArrayList<Place> places;
    public boolean allow_tariffes;
}
