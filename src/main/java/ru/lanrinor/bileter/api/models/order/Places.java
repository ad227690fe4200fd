/*
 * Seat map of a hall: price range, an html string, sections, price zones and seat entries with
 * ids, metrics and x and y coordinates. Seats compare by id alone, so hash sets and maps treat two
 * seats with the same id as one. PlacesHallImageBox pairs this data with its HallImage.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;
import java.util.ArrayList;

public class Places implements Serializable {
    public int min_price;
    public int max_price;
    public String html;
    public ArrayList<Section> sections;
    public ArrayList<PriceZone> price_zones;
    public ArrayList<Place> places;

    public static class Place implements Serializable {
        public long id;
        public long id_zone;
        public int price;
        public String place;
        public String place_metric;
        public String row;
        public String row_metric;
        public long id_hall;
        public int x;
        public int y;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Uses getClass rather than instanceof, so an instance of a subclass never equals a
            // Places.Place.
            if (o == null || getClass() != o.getClass()) return false;

            Place place = (Place) o;

            return id == place.id;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
            // does; e.g. id 5 gives 5, and equal ids always give equal hashes.
            return (int) (id ^ (id >>> 32));
        }
    }

    public static class PlacesHallImageBox implements Serializable {
        public Places places;
        public HallImage hallImage;

        public PlacesHallImageBox(HallImage hallImage, Places places) {
            this.hallImage = hallImage;
            this.places = places;
        }
    }
}
