package ru.lanrinor.bileter.fragments;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ru.lanrinor.bileter.AppHarness;
import ru.lanrinor.bileter.MainActivity;
import ru.lanrinor.bileter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {

    private static String page(WebView web) {
        // Returns an empty string until data has been loaded with a base URL, so await conditions
        // can call contains without a null check.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static InfoListFragment info(MainActivity activity) {
        // The drawer selection replaces the container fragment asynchronously, so this waits for
        // the new fragment before casting.
        AppHarness.await(() -> activity.getFragmentManager().findFragmentById(R.id.container) instanceof InfoListFragment);
        return (InfoListFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void indexLinksLoadThroughTheApiAndBackWalksTheTitlesBeforeClosing() {
        AppHarness.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 4 of the drawer opens the information page.
        activity.drawer.setSelection(4L, true);
        WebView web = info(activity).webview;
        AppHarness.await(() -> page(web).contains("m_about"));
        assertTrue(page(web).contains("<a href=\"bileterlocal://m_about\">О нас</a>"));
        assertEquals("Информация", activity.getSupportActionBar().getTitle());

        // Returning true means the WebView does not navigate on its own; the page is loaded
        // through the API, and the action bar takes that page's title.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bileterlocal://m_about"));
        AppHarness.await(() -> "О нас".equals(activity.getSupportActionBar().getTitle()));
        assertTrue(page(web).contains("Билетная служба") && page(web).contains("href=\"bileterlocal://m_index\""));
        assertEquals("О нас", activity.getSupportActionBar().getTitle());

        // Outside links are consumed too, and passed on as a view intent carrying the same URI.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/x"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://example.org/x"), out.getData());

        // The first back returns to the index title and keeps the activity; only the second back,
        // taken at the index, finishes it.
        activity.onBackPressed();
        assertEquals("Информация", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void indexThatCannotLoadSaysSo() throws Exception {
        AppHarness.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The selection happens inside the try, so the load runs while the server is unreachable;
        // closing the resource restores the server.
        try (AutoCloseable down = AppHarness.unreachable()) {
            activity.drawer.setSelection(4L, true);
            info(activity);
            assertTrue(AppHarness.await(() -> "Не удалось загрузить данные".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void rulesLinkOfTheCheckoutOpensTheRulesAfterTheIndexOnce() {
        AppHarness.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Setting the static flag and then cycling pause and resume makes the main activity open
        // the information item and go straight to the rules page.
        MainActivity.needOpenRules = true;
        controller.pause().resume();
        WebView web = info(controller.get()).webview;
        AppHarness.await(() -> page(web).contains("Заказ оформляется"));
        assertTrue(page(web).contains("<a href=\"bileterlocal://m_refund\">"));
        // The flag is cleared once the rules have opened, so a later resume does not open them
        // again.
        assertFalse(MainActivity.needOpenRules);

        // Back leads to the index, as if the index had been opened first, instead of finishing the
        // activity.
        controller.get().onBackPressed();
        assertEquals("Информация", controller.get().getSupportActionBar().getTitle());
        assertFalse(controller.get().isFinishing());
    }
}
