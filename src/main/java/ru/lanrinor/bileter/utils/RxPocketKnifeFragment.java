/*
 * Lifecycle-aware fragment base that creates a PocketKnifeBuilder when attached. In onCreate it
 * restores saved fields and binds arguments through PocketKnife. In onSaveInstanceState it saves
 * fields after a subclass hook.
 */
package ru.lanrinor.bileter.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.trello.rxlifecycle.components.RxFragment;

import pocketknife.PocketKnife;

import ru.lanrinor.bileter.PocketKnifeBuilder;

public abstract class RxPocketKnifeFragment extends RxFragment {
    protected PocketKnifeBuilder intentBuilder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads can run for one attach, so the null check keeps a single
        // builder; it is built from getActivity() rather than the argument.
        if (intentBuilder == null)
            intentBuilder = new PocketKnifeBuilder(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (intentBuilder == null)
            intentBuilder = new PocketKnifeBuilder(getActivity());
    }

    /**
     * Restores the fragments state.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored before arguments are bound, so argument-bound fields are set last.
        PocketKnife.restoreInstanceState(this, savedInstanceState);
        PocketKnife.bindArguments(this);
    }

    /**
     * Saves the fragments state.
     */
    @Deprecated
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Call the extended #onSaveInstanceState.
        onSaveInstanceStatePocket(outState);

        // As in the activity base, subclass state goes in onSaveInstanceStatePocket, which runs
        // before PocketKnife saves its fields.
        PocketKnife.saveInstanceState(this, outState);
    }

    /**
     * Allows for your fragments #onSaveInstanceState to continue to work as normal.
     */
    protected void onSaveInstanceStatePocket(Bundle outState) {
        //No-op
    }
}
