package ru.lanrinor.bileter.fragments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CassaMapActivityTest {

    @Test
    public void distanceIsTruncatedToMetresTenthsOfAKilometreOrKilometres() {
        assertEquals("850м", CassaMapActivity.formatDist(850.7f));
        assertEquals("999м", CassaMapActivity.formatDist(999.9f));
        assertEquals("2.3км", CassaMapActivity.formatDist(2389f));
        assertEquals("9.9км", CassaMapActivity.formatDist(9999f));
        assertEquals("12км", CassaMapActivity.formatDist(12987f));
    }
}
