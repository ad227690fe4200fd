/*
 * Full order as read from the server: id, creation and expiry times as strings, the Price
 * breakdown, a State code with text, the tickets grouped by performance, payment, delivery, client
 * and a comment. The nested types model the parts of the order. The nested Place is a seat with a
 * numeric row and place, a tariff name and an e-ticket number.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderDetail implements Serializable {
    public String tickets_count;

    public long id;
    public String created_at;
    public String expire_time;
    public Price price;
    public State state;
    public List<Ticket> tickets;
    public Payment payment;
    public Delivery delivery;
    public Client client;
    public String comment;

    /**
     * Nested classes here are non-static, so each instance needs an enclosing OrderDetail; inside
     * this class, Place resolves to OrderDetail.Place and not to the top-level Place.
     */
    public class Ticket implements Serializable{
        public String thumb_url;
        public String name;
        public Date date;
        public String building_name;
        public String id_performance;
        public ArrayList<Place> places;
    }

    public class Operation implements Serializable{
        public long id;
        public String name;
        public String description;
    }

    public class State implements Serializable{
        public long code;
        public String text;
    }

    public class Place implements Serializable{
        public long id_place;
        public String sector;
        public int row;
        public int place;
        public String id_tariff;
        public String tariff_name;
        public double price;
        public double service_price;
        public String eticket_number;
        public String full_name;
    }
}
