/*
 * Replaces BuildingsFragment's request with a buildings request built from a default
 * BuildingsArgs, with no filter values set here.
 */
package ru.lanrinor.bileter.fragments;

import java.util.ArrayList;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.BuildingsArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;

import rx.Observable;

public class BuildingsFilterFragment extends BuildingsFragment {
    public static final String BUILDINGS_ARGS_TAG = "builds:args:tag";

    @Override
    protected Observable<ArrayList<Building>> createObservable() {
        return ApiService.getApi().buildings(new BuildingsArgs());
    }
}
