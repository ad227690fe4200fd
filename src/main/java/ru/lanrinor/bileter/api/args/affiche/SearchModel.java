/*
 * Serializable search state for both search kinds: searchType holds NONE, PERFORMANCE or BUILDING.
 * setSearchQuery copies one query into searchQuery and into both argument objects, keeping them in
 * step. Performance arguments start at offset 0 with limit 100, and the preloaded result lists
 * start null.
 */
package ru.lanrinor.bileter.api.args.affiche;

import java.io.Serializable;
import java.util.ArrayList;

import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.api.models.affiche.Performance;

public class SearchModel implements Serializable {

    public static final int NONE = 0;
    public static final int PERFORMANCE = 1;
    public static final int BUILDING = 2;


    public int searchType = NONE;
    public PerformancesArgs performancesArgs = new PerformancesArgs(0, 100);
    public BuildingsArgs buildingsArgs = new BuildingsArgs();
    public String searchQuery;
    public ArrayList<Building> preloadedBuildings;
    public ArrayList<Performance> preloadedPerformance;

    public SearchModel.PerformancesArgsHelpers performanceArgsHelpers = new SearchModel.PerformancesArgsHelpers();

    public void setSearchQuery(String query) {
        searchQuery = query;
        buildingsArgs.setSearchQuery(query);
        performancesArgs.setSearchQuery(query);
    }

    /**
     * Date and category choices kept beside the performance filter; dateType defaults to 0, which
     * is TODAY.
     */
    public static class PerformancesArgsHelpers implements Serializable {

        public static final int TODAY = 0;
        public static final int WEEKEND = 1;
        public static final int CUSTOM = 2;

        public int dateType;
        public String dateString;
        public ArrayList<String> categories = new ArrayList<>();
    }
}
