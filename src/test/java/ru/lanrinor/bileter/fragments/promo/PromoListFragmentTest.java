/*
 * Drives MainActivity through the drawer header's stock entry to the promo list and checks its
 * item count and action bar title. It then lays out the RecyclerView so a row's view holder
 * exists, taps the second row and builds the detail screen from the captured intent. It compares
 * the detail's title, description and date range with the list row. Last, it recreates the
 * activity and checks that the restored fragment still lists two promos.
 */
package ru.lanrinor.bileter.fragments.promo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;
import ru.lanrinor.bileter.fragments.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoListFragmentTest {

    @Test
    public void headerPromoListsActivePromosAndATapOpensTheDetail() {
        AppHarness.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.drawer.getHeader().findViewById(R.id.stock).performClick();
        AppHarness.await(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof PromoListFragment);
        PromoListFragment promos = (PromoListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = (RecyclerView) promos.getView().findViewById(R.id.my_recycler_view);
        // The list fills asynchronously, so the test waits for a non-empty adapter before
        // asserting the exact count.
        AppHarness.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Акции", activity.getSupportActionBar().getTitle());

        // RecyclerView creates view holders only for laid-out positions, so without this measure
        // and layout pass findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1800);
        PromoListFragment.ViewHolder row = (PromoListFragment.ViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Семейный выходной", row.title.getText().toString());
        row.itemView.performClick();

        // Under Robolectric the click launches nothing; the shadow records the intent, and the
        // detail activity is built from it by hand.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        PromoDetailActivity screen = Robolectric.buildActivity(PromoDetailActivity.class, detail).setup().get();
        // The expected range is computed from the current day: one day back to six days ahead, so
        // on the 10th it reads "09 <month> - 16 <month>" with month names in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        end.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals("Семейный выходной", screen.title.getText().toString());
        assertEquals("Третий детский билет в театр кукол в подарок.", screen.description.getText().toString().trim());
        assertEquals(sdf.format(start.getTime()) + " - " + sdf.format(end.getTime()), ((TextView) screen.findViewById(R.id.dates)).getText().toString());
        assertEquals(row.dates.getText().toString(), screen.dates.getText().toString());

        // recreate destroys and rebuilds the activity, so the fragment must be looked up again on
        // the new activity.
        controller.recreate();
        PromoListFragment restored = (PromoListFragment) controller.get().getFragmentManager().findFragmentById(R.id.container);
        Screens.loaded(restored);
        assertEquals(2, ((RecyclerView) restored.getView().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
    }
}
