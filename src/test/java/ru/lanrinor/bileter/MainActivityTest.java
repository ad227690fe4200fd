/*
 * Checks what MainActivity builds when it starts: the navigation drawer with its account header
 * and the announcements fragment in the container. It also checks whether the activity sends the
 * user on to LaunchActivity, which happens for a guest and not for a signed-in user.
 */
package ru.lanrinor.bileter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.lanrinor.bileter.fragments.AnnouncementFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void guestSeesDrawerAndHeaderAndIsSentToLaunch() {
        AppHarness.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> names = new ArrayList<>();
        // Only Nameable items have a title: one of the seven items has none, and the first five
        // titles are checked in order.
        for (IDrawerItem item : activity.drawer.getDrawerItems())
            if (item instanceof Nameable) names.add(((Nameable) item).getName().getText());
        assertEquals(7, activity.drawer.getDrawerItems().size());
        assertEquals(6, names.size());
        assertEquals("[Анонсы, Поиск мероприятий, Театральные кассы, Информация, Мои настройки]", names.subList(0, 5).toString());
        assertNotNull(activity.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof AnnouncementFragment);

        // A guest is sent to LaunchActivity, which appears as the next started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesNameAndStaysOnMain() {
        AppHarness.signIn(AppHarness.newAccount());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = activity.drawer.getHeader().findViewById(R.id.material_drawer_account_header_name);

        // The header name is filled in after setup; once it is visible, no activity must have been
        // started.
        AppHarness.await(() -> name.getText().length() > 0 && name.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
