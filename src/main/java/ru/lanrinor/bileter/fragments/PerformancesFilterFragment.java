/*
 * Requests one page of 50 performances starting at mOffset, using the filter read from the
 * arguments; PerformancesFragment sets mOffset to the current row count before each load.
 */
package ru.lanrinor.bileter.fragments;

import android.os.Bundle;

import java.util.ArrayList;

import ru.lanrinor.bileter.PocketKnifeBuilder;
import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Performance;

import rx.Observable;

/**
 * Performances matching the filter given under ARG_FILTER, in pages of 50.
 */
public class PerformancesFilterFragment extends PerformancesFragment {
    PerformancesArgs.Filter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = (PerformancesArgs.Filter) getArguments().getSerializable(PocketKnifeBuilder.ARG_FILTER);
    }

    @Override
    protected Observable<ArrayList<Performance>> createObservable() {
        // For example, with 100 rows shown, the next request asks for 50 starting at offset 100.
        return ApiService.getApi().performances(new PerformancesArgs(mOffset, 50, filter));
    }
}
