/*
 * Fragment base that inflates the layout from getLayoutId, binds its views with ButterKnife and
 * keeps the root view; getRootView is null until then.
 */
package ru.lanrinor.bileter.utils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class RxButterKnifeFragment extends RxPocketKnifeFragment {
    private Unbinder bind;
    private View rootView;

    @Nullable
    public View getRootView() {
        return rootView;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        bind = ButterKnife.bind(this, view);
        rootView = view;
        // Called after binding, so subclasses overriding onCreateView(Bundle) can already use
        // bound views and getRootView.
        onCreateView(savedInstanceState);
        return view;
    }

    public void onCreateView(Bundle savedInstanceState) {}

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, the only place where bind is set.
        bind.unbind();
    }
}
