/*
 * Checks that ApiService.getListMetro fetches stations from the server the first time and saves
 * them under the __cache:metro preference. After that it answers from the cache, which the test
 * shows by overwriting it with a single station.
 */
package ru.lanrinor.bileter.api;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.lanrinor.bileter.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MetroCacheTest {

    @Test
    public void stationsComeFromTheServerOnceAndFromTheCacheAfter() {
        AppHarness.server();
        assertEquals("[Центральная, Театральная, Речной вокзал, Заводская]", ApiService.getInstance().getListMetro().toBlocking().first().toString());
        assertTrue(Prefs.getString("__cache:metro", "").contains("Заводская"));

        Prefs.putString("__cache:metro", "[{\"id\":\"9\",\"name\":\"Кэш\"}]");
        assertEquals("9", ApiService.getInstance().getListMetro().toBlocking().first().get(0).id);
        assertEquals(1, ApiService.getInstance().getListMetro().toBlocking().first().size());
    }
}
