/*
 * Describes one performance as read from JSON: date, status, price range, building, hall,
 * sections, other performances with their ids and dates, and tariffs. Flags say whether sections,
 * e-tickets and tariffs are allowed. Static nested types model the parts. PerformancePlacesBox
 * pairs a performance with a list of OrderDetail.Place seats, so both can be passed along as one
 * Serializable value.
 */
package ru.lanrinor.bileter.api.models.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PerformanceDetail implements Serializable {
    public String id;
    public Date date;
    public String status;
    public String name;
    public boolean hide_date;
    public int min_price;
    public int max_price;
    public Building building;
    public Hall hall;
    public boolean allow_sections;
    public boolean allow_eticket;
    public boolean allow_tariffes;
    public ArrayList<Section> sections;
    public ArrayList<AnotherPerformance> another_performances;
    public ArrayList<Tariff> tariffs;

    /**
     * Inside PerformanceDetail, Section resolves to this nested type, not to the top-level Section
     * with its count field.
     */
    public static class Section implements Serializable {
        public int id;
        public String name;
        public int max_price;
        public int min_price;
        public String map;
    }

    public static class AnotherPerformance implements Serializable {
        public String id;
        public Date date;
    }

    public static class Hall implements Serializable {
        public long id;
        public String name;
        public String comment;
    }

    public static class Building implements Serializable {
        public String id;
        public String name;
        public String address;
        /**
         * The JSON key is "short", a Java keyword, so the field is named shortName and mapped with
         * SerializedName.
         */
        @SerializedName("short")
        public String shortName;
    }

    public static class PerformancePlacesBox implements Serializable {
        public ArrayList<OrderDetail.Place> places;
        public PerformanceDetail performance;

        public PerformancePlacesBox(ArrayList<OrderDetail.Place> places, PerformanceDetail performance) {
            this.places = places;
            this.performance = performance;
        }

        /**
         * Leaves both fields null until they are assigned.
         */
        public PerformancePlacesBox() {
        }
    }
}
