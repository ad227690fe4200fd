/*
 * Saves the fragment's filter and loaded category list into a Bundle under the keys BUNDLE_FILTER
 * and BUNDLE_DATA, and restores them from one, as a pocketknife BundleBinding. A null state leaves
 * both fields untouched. A non-null state must hold both keys, or restoring throws
 * IllegalStateException before the later field is set. bindArguments reads no arguments.
 */
package ru.lanrinor.bileter.fragments.affiche;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import pocketknife.internal.BundleBinding;

import ru.lanrinor.bileter.api.args.affiche.PerformancesArgs;
import ru.lanrinor.bileter.api.models.affiche.Category;

public class ChooseCategoriesFragment$$BundleAdapter<T extends ChooseCategoriesFragment> implements BundleBinding<T> {

  @Override public void saveInstanceState(T target, Bundle state) {
    state.putSerializable("BUNDLE_FILTER", target.filter);
    state.putSerializable("BUNDLE_DATA", target.data);
  }

  @Override public void restoreInstanceState(T target, Bundle state) {
    if (state != null) {
      if (!state.containsKey("BUNDLE_FILTER")) {
        throw new IllegalStateException("Required Bundle value with key 'BUNDLE_FILTER' was not found for 'filter'. If this field is not required add '@NotRequired' annotation");
      }
      target.filter = (PerformancesArgs.Filter) state.getSerializable("BUNDLE_FILTER");
      if (!state.containsKey("BUNDLE_DATA")) {
        throw new IllegalStateException("Required Bundle value with key 'BUNDLE_DATA' was not found for 'data'. If this field is not required add '@NotRequired' annotation");
      }
      // The cast is unchecked, so a value stored under this key that is not a list of Category
      // fails only when an element is used.
      target.data = (ArrayList<Category>) state.getSerializable("BUNDLE_DATA");
    }
  }

  @Override public void bindArguments(T target, @Nullable Bundle args) {
    if (args == null) {
      args = new Bundle();
    }
  }
}
