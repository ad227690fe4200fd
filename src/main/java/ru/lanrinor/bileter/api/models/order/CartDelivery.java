/*
 * Holds one delivery option for the cart as read from JSON: its dated time windows, display
 * fields, base cost and the ids of the payment methods it accepts. paymentsResolved starts as an
 * empty list for the matching Payment objects.
 */
package ru.lanrinor.bileter.api.models.order;

import java.util.ArrayList;

public class CartDelivery {
    public int id;
    public String name;
    public ArrayList<DeliveryTime> delivery_times;
    public String description;
    public int base_cost;
    public Display display;
    public int[] payments;

    public ArrayList<Payment> paymentsResolved = new ArrayList<>();

    /**
     * Non-static inner class, so each instance is tied to an enclosing CartDelivery.
     */
    public class DeliveryTime {
        public String date;
        public ArrayList<Time> times;

        /**
         * Formats each window as "from - to" and keeps the list order, e.g. from 10:00 and to
         * 14:00 give "10:00 - 14:00"; times must not be null.
         */
        public ArrayList<String> getTimesAsString() {
            ArrayList<String> strings = new ArrayList<>(times.size());
            for (Time time : times) {
                strings.add(time.from + " - " + time.to);
            }
            return strings;
        }
    }
    public static class Time {
        public String from;
        public String to;
    }
    public static class Display {
        public String city;
        public String address;
        public String mobile_phone;
        public String additional_phone;
        public String delivery_date;
        public String comment;
    }
}
