/*
 * Requests performances with the premiere flag set, 50 at a time from the offset mOffset kept by
 * PerformancesFragment, which shows the results.
 */
package ru.lanrinor.bileter.fragments;

import java.util.ArrayList;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;

import rx.Observable;

public class AnnouncementFragment extends PerformancesFragment {
    @Override
    protected Observable<ArrayList<Performance>> createObservable() {
        PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
        // Only the premiere flag is set, so the filter adds no other condition here.
        filter.premiere = true;
        return ApiService.getApi().performances(new PerformancesArgs(mOffset, 50, filter));
    }
}
