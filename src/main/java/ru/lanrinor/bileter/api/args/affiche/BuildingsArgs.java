/*
 * Building search arguments: the query text lives in a nested Filter created with the object, so
 * both constructors and setSearchQuery only write filter.search.
 */
package ru.lanrinor.bileter.api.args.affiche;

import java.io.Serializable;

public class BuildingsArgs implements Serializable {

    public Filter filter = new Filter();

    public BuildingsArgs() {
        filter.search = null;
    }

    public BuildingsArgs(String search) {
        filter.search = search;
    }

    public void setSearchQuery(String search) {
        filter.search = search;
    }

    public static class Filter implements Serializable {
        public String search;

    }
}
