/*
 * Copies searchModel from the launch Intent's "EXTRA_SEARCH_MODEL" extra into the activity. It
 * throws IllegalStateException when the intent is null or the extra is absent, so after binding
 * the field has been taken from the intent.
 */
package ru.lanrinor.bileter.fragments;

import android.content.Intent;

import pocketknife.internal.IntentBinding;

import ru.lanrinor.bileter.api.args.affiche.PerformanceSearchModel;

/**
 * Auto-generated.
 */
public class PerformancesFilterActivity$$IntentAdapter<T extends PerformancesFilterActivity>
        implements IntentBinding<T> {

  @Override
  public void bindExtras(T activity, Intent intent) {
    if (intent == null) {
      throw new IllegalStateException("intent is null");
    }

    if (!intent.hasExtra("EXTRA_SEARCH_MODEL")) {
      throw new IllegalStateException("Required Extra with key \'EXTRA_SEARCH_MODEL\' was not found" +
          " for \'searchModel\'.If this is not required add \'@NotRequired\' annotation.");
    }
    activity.searchModel = (PerformanceSearchModel) intent.getSerializableExtra("EXTRA_SEARCH_MODEL");
  }
}
