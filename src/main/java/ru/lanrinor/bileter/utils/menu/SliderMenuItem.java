/*
 * Describes one menu entry: a label, the fragment class to show with its arguments, and saved
 * fragment state. withArguments and setHasTabs return this so calls can be chained.
 */
package ru.lanrinor.bileter.utils.menu;

import android.app.Fragment;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class SliderMenuItem {
    public CharSequence mLabel;

    public Bundle mFragmentArguments;
    public Class<? extends Fragment> mFragmentClass;

    public Fragment.SavedState mSavedState;
    /**
     * Weak reference, so this item alone does not keep the last fragment alive.
     */
    public WeakReference<Fragment> mLastFragment;
    public String mTag;

    public boolean mSaveState = true;

    public boolean hasTabs = false;


    public SliderMenuItem(Class<? extends Fragment> fragment) {
        mFragmentClass = fragment;
    }

    public SliderMenuItem withArguments(Bundle bundle) {
        this.mFragmentArguments = bundle;
        return this;
    }

    public SliderMenuItem(Class<? extends Fragment> fragment, CharSequence label) {
        mFragmentClass = fragment;
        mLabel = label;
    }

    public SliderMenuItem setHasTabs(boolean hasTabs) {
        this.hasTabs = hasTabs;
        return this;
    }

    @Override
    public String toString() {
        return mLabel.toString();
    }
}
