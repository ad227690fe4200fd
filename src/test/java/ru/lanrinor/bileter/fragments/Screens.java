package ru.lanrinor.bileter.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.fragments.affiche.TabSearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens as a user meets them: drawer items, list rows, the activities a screen starts. */
public final class Screens {
    private Screens() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher activity as a guest starts it, with the drawer item of that id clicked. */
    public static MainActivity main(long item) {
        AppHarness.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).getNextStartedActivityForResult();
        pick(main, item);
        return main;
    }

    /** Opens the drawer and clicks its item of that id. */
    public static void pick(MainActivity main, long item) {
        main.drawer.openDrawer();
        idle();
        main.drawer.getRecyclerView().findViewHolderForAdapterPosition(main.drawer.getPosition(item)).itemView.performClick();
        idle();
    }

    /** A page of the search item's pager (events or venues). */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        TabSearchFragment tabs = (TabSearchFragment) main.getFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : tabs.getChildFragmentManager().getFragments())
            if (type.isInstance(page)) return type.cast(page);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list's load has delivered its rows. */
    public static void loaded(BaseListFragment<?, ?> list) {
        assertTrue(AppHarness.await(() -> !list.dataLoading));
    }

    /** The list under the view once it has at least that many rows. */
    public static RecyclerView list(View root, int rows) {
        assertTrue(AppHarness.await(() -> {
            RecyclerView list = root.findViewById(R.id.my_recycler_view);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows;
        }));
        return root.findViewById(R.id.my_recycler_view);
    }

    /** The row at that position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The activity the screen started for that request, built with the intent it started. A list
     * it shows has loaded, so no late reply reaches the main thread of a later test.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof BaseListFragment) loaded((BaseListFragment<?, ?>) shown);
        return activity;
    }

    /** The texts of the visible text views under the view, in layout order, each followed by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText().toString().trim()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
