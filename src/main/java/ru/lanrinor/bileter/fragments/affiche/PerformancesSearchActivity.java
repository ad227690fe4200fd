package ru.lanrinor.bileter.fragments.affiche;

import android.app.Fragment;
import android.os.Bundle;

import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;

/**
 * Text search of events: each change of the typed text lists the performances that match it.
 */
public class PerformancesSearchActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Поиск мероприятий");
    }

    @Override
    protected Fragment resultsFor(String text) {
        PerformancesArgs.Filter filter = new PerformancesArgs.Filter();
        filter.search = text;
        return intentBuilder.performanceFilterFragment(filter);
    }
}
