/*
 * Finds venues by typed text. SearchActivity passes each new text to resultsFor, which wraps it in
 * BuildingsArgs, stores that in a Bundle under BUILDINGS_ARGS_TAG and gives the Bundle to a new
 * BuildingsSearchFragment. The fragment reads the args back in createObservable and asks the API
 * for the matching buildings.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;

import ru.lanrinor.bileter.api.ApiService;
import ru.lanrinor.bileter.api.args.affiche.BuildingsArgs;
import ru.lanrinor.bileter.api.models.affiche.Building;
import ru.lanrinor.bileter.fragments.BuildingsFilterFragment;
import ru.lanrinor.bileter.fragments.BuildingsFragment;

import rx.Observable;

/**
 * Text search of venues: each change of the typed text lists the venues that match it.
 */
public class BuildingsSearchActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Поиск площадок");
    }

    @Override
    protected Fragment resultsFor(String text) {
        Bundle args = new Bundle();
        args.putSerializable(BuildingsFilterFragment.BUILDINGS_ARGS_TAG, new BuildingsArgs(text));
        BuildingsSearchFragment fragment = new BuildingsSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The venues matching the BuildingsArgs given under BUILDINGS_ARGS_TAG.
     */
    public static class BuildingsSearchFragment extends BuildingsFragment {
        @Override
        protected Observable<ArrayList<Building>> createObservable() {
            // Reads back the BuildingsArgs that resultsFor stored, so each fragment keeps the
            // single query it was created for.
            return ApiService.getApi().buildings((BuildingsArgs) getArguments().getSerializable(BuildingsFilterFragment.BUILDINGS_ARGS_TAG));
        }
    }
}
