/*
 * Saves and restores PerformancesFilterActivity's searchModel in the instance-state Bundle under
 * "BUNDLE_SEARCH_MODEL". Restoring does nothing when there is no saved bundle, and it throws
 * IllegalStateException if the bundle lacks the key, because the field is treated as required.
 */
package ru.lanrinor.bileter.fragments;

import android.os.Bundle;

import pocketknife.internal.BundleBinding;

import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;

/**
 * Auto-generated.
 */
public class PerformancesFilterActivity$$BundleAdapter<T extends PerformancesFilterActivity>
        implements BundleBinding<T> {

  @Override
  public void saveInstanceState(T activity, final Bundle outState) {
    outState.putSerializable("BUNDLE_SEARCH_MODEL", activity.searchModel);
  }

  @Override
  public void restoreInstanceState(T activity, final Bundle savedInstanceState) {
    // A null bundle means first creation, so there is nothing to restore and searchModel keeps
    // whatever the intent binding set.
    if (savedInstanceState == null) {
      return;
    }

    // saveInstanceState always writes this key, so a bundle without it did not come from this
    // adapter's save.
    if (!savedInstanceState.containsKey("BUNDLE_SEARCH_MODEL")) {
      throw new IllegalStateException("Required Bundle value with key \'BUNDLE_SEARCH_MODEL\' was" +
          " not found for \'searchModel\'. If this field is not required add \'@NotRequired\' annotation");
    }
    activity.searchModel = (PerformanceSearchModel) savedInstanceState.getSerializable("BUNDLE_SEARCH_MODEL");
  }

  @Override
  public void bindArguments(T activity, Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      // Only the local parameter is replaced; nothing is read from or bound out of the bundle
      // here.
      savedInstanceState = new Bundle();
    }

  }
}
