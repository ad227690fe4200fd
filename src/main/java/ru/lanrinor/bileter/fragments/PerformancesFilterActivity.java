/*
 * Search screen that shows a one-line summary of the current criteria above a filter fragment.
 * searchModel comes from the launch extra and is saved and restored across recreation under the
 * annotated keys. onCreate adds the filter fragment on first creation and builds the summary. A
 * child activity that returns RESULT_OK for request code 24 passes that result up and closes this
 * screen.
 */
package ru.lanrinor.bileter.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import pocketknife.BindExtra;
import pocketknife.SaveState;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;
import ru.lanrinor.bileter.utils.BaseActivity;

public class PerformancesFilterActivity extends BaseActivity{
    /**
     * onCreate and showSearchInfoContainer dereference searchModel.filter, so this field must
     * already be set when onCreate runs.
     */
    @BindExtra @SaveState PerformanceSearchModel searchModel;

    @BindView(R.id.search_info_container)
    LinearLayout searchInfoContainer;

    /**
     * Horizontal padding in pixels for every summary label; it is set in onCreate before any label
     * is built.
     */
    private int searchInfoPadding;

    @Override
    protected int getLayoutId() {
        return R.layout.performances_filter_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Поиск");
        searchInfoPadding = (int)getResources().getDimension(R.dimen.search_info_padding);
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so adding it
            // again only on first creation avoids a duplicate.
            addFragment(intentBuilder.performanceFilterFragment(searchModel.filter));
        }
        showSearchInfoContainer();
    }

    private void showSearchInfoContainer() {
        // The container is emptied first, so rebuilding the summary never duplicates labels.
        searchInfoContainer.removeAllViews();
        TextView lastDot = null;
        if (searchModel.filter.search != null && !searchModel.filter.search.isEmpty()) {
            lastDot = addSearchInfoItem(String.format("\"%s\"", searchModel.filter.search));
        }

        // The date appears only when both the date_from filter and the preformatted date string
        // are present.
        if (searchModel.filter.date_from != null && searchModel.performanceArgsHelpers.dateString != null) {
            lastDot = addSearchInfoItem(searchModel.performanceArgsHelpers.dateString);
        }

        for (String category : searchModel.performanceArgsHelpers.categories) {
            lastDot = addSearchInfoItem(category);
        }

        // Each item adds a trailing bullet, and removing the last one leaves bullets only between
        // items. For example, a search of "jazz" plus one category "Concert" shows "jazz" •
        // Concert. When no item was added, the fallback label is shown instead.
        if (lastDot != null) {
            searchInfoContainer.removeView(lastDot);
        } else {
            searchInfoContainer.addView(makeSearchInfoLabel("Все мероприятия"));
        }
    }

    private TextView makeSearchInfoLabel(String text) {
        TextView label = new TextView(this);
        label.setPadding(searchInfoPadding, 0, searchInfoPadding, 0);
        // The single-argument setTextAppearance exists from API 23 (M); older versions need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            label.setTextAppearance(getApplicationContext(), R.style.SearchInfoLabelAppeareance);
        } else {
            label.setTextAppearance(R.style.SearchInfoLabelAppeareance);
        }
        label.setText(text);
        return label;
    }

    private TextView addSearchInfoItem(String text) {
        searchInfoContainer.addView(makeSearchInfoLabel(text));
        TextView res = makeSearchInfoLabel(getString(R.string.bulletsymbol));
        searchInfoContainer.addView(res);
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded only for request code 24 with RESULT_OK; other results leave
        // this screen open.
        if (requestCode == 24 &&
                resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
