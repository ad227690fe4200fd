/*
 * Paged performance query whose offset and limit are kept as strings converted from the Integer
 * constructor arguments. A nested Filter holds search text, category, building and show id lists,
 * a date range and optional Boolean flags that stay null unless set.
 */
package ru.lanrinor.bileter.api.args.affiche;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PerformancesArgs implements Serializable {

    public Filter getFilter() {
        return filter;
    }

    public static class Filter implements Serializable {
        public String search;
        public ArrayList<String> categories = new ArrayList<>();
        public ArrayList<String> buildings = new ArrayList<>();
        public ArrayList<String> shows = new ArrayList<>();
        public Date date_from;
        public Date date_to;
        public Boolean premiere;
        public Boolean tour;
        public Boolean eticket;
        public Boolean recommended;
    }

    private String offset;
    private String limit;
    private Filter filter;

    /**
     * A null offset or limit throws NullPointerException from toString.
     */
    public PerformancesArgs(Integer offset, Integer limit) {
        this.offset = offset.toString();
        this.limit = limit.toString();
        this.filter = new Filter();
    }

    public PerformancesArgs(Integer offset, Integer limit, Filter filter) {
        this.offset = offset.toString();
        this.limit = limit.toString();
        this.filter = filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setSearchQuery(String query) {
        // Filter may be null after setFilter(null) or the three-argument constructor, so one is
        // created before the query is written.
        if (filter == null) {
            filter = new Filter();
        }
        filter.search = query;
    }
}
