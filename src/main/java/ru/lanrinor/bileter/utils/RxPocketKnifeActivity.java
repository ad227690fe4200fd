/*
 * Lifecycle-aware activity base built on PocketKnife. In onCreate it creates a PocketKnifeBuilder,
 * binds intent extras and restores saved fields. In onSaveInstanceState it saves those fields
 * again after a subclass hook.
 */
package ru.lanrinor.bileter.utils;

import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import pocketknife.PocketKnife;

import ru.lanrinor.bileter.PocketKnifeBuilder;

public abstract class RxPocketKnifeActivity extends RxAppCompatActivity {
    protected PocketKnifeBuilder intentBuilder;
    /**
     * Saves the activity state.
     */
    @Deprecated
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Call the extended #onSaveInstanceState.
        onSaveInstanceStatePocket(outState);

        // PocketKnife saves after the subclass hook, so subclasses add their own state by
        // overriding onSaveInstanceStatePocket rather than this method.
        PocketKnife.saveInstanceState(this, outState);
    }

    /**
     * Allows for your activity's #onSaveInstanceState to continue to work as normal.
     */
    protected void onSaveInstanceStatePocket(Bundle outState) {
        //No-op
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder exists before extras are bound, and saved state is restored after the
        // extras, so both are in place when a subclass's onCreate continues.
        intentBuilder = new PocketKnifeBuilder(this);
        PocketKnife.bindExtras(this);
        PocketKnife.restoreInstanceState(this, savedInstanceState);
    }
}
