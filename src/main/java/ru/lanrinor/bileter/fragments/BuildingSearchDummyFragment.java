/*
 * An empty RxFragment with no view or data of its own; its getUserVisibleHint only returns the
 * superclass value.
 */
package ru.lanrinor.bileter.fragments;

import com.trello.rxlifecycle.components.RxFragment;

public class BuildingSearchDummyFragment extends RxFragment {
    public BuildingSearchDummyFragment() {
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
