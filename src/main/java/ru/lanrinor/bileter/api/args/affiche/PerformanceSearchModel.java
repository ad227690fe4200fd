/*
 * Serializable holder pairing a performance Filter with SearchModel's date and category helpers,
 * both created non-null, without offset or limit.
 */
package ru.lanrinor.bileter.api.args.affiche;

import java.io.Serializable;

public class PerformanceSearchModel implements Serializable {
    public PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
    public SearchModel.PerformancesArgsHelpers performanceArgsHelpers = new SearchModel.PerformancesArgsHelpers();
}
