/*
 * Hosts two tabs in a ViewPager linked to a TabLayout: ChooseCategoriesFragment at position 0 and
 * BuildingsFilterFragment at position 1. It also adds a search menu action. The action opens the
 * performances search or the buildings search depending on the current tab. Both are started
 * through the activity with request code 24.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import butterknife.BindView;

import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.fragments.BuildingsFilterFragment;
import ru.lanrinor.bileter.utils.RxButterKnifeFragment;

public class TabSearchFragment extends RxButterKnifeFragment {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabs;

    @Override
    protected int getLayoutId() {
        return R.layout.tab_search_fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.search) {
            if (viewPager.getCurrentItem() == 0) {
                // Started from the activity, so its result goes to the activity's
                // onActivityResult, not to this fragment.
                getActivity().startActivityForResult(new Intent(getActivity(), PerformancesSearchActivity.class),24);
            } else {
                getActivity().startActivityForResult(new Intent(getActivity(), BuildingsSearchActivity.class),24);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateView(final Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The child fragment manager ties the pages to this fragment; getItem builds a page only
        // when the pager holds none for that position.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                return (position == 0) ? new ChooseCategoriesFragment() : new BuildingsFilterFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(final int position) {

                return (position == 0) ? "Мероприятия" : "Площадки";
            }

        });
        // The tabs take their titles from getPageTitle and follow page swipes.
        tabs.setupWithViewPager(viewPager);
    }
}
