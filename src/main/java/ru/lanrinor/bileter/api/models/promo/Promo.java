/*
 * Promotion with a title, a short description and start and end dates stored as yyyy-MM-dd
 * strings. getStart and getEnd parse those strings into Date through one formatter shared by every
 * instance.
 */
package ru.lanrinor.bileter.api.models.promo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Promo implements Serializable {
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public long id;
    public String title;
    public String start_date;
    public String end_date;
    public String short_description;

    /**
     * Returns null when start_date does not parse, after printing the stack trace; a valid
     * yyyy-MM-dd value gives midnight of that day in the default time zone.
     */
    public Date getStart() {
        Date returnValue = null;
        try {
            returnValue = simpleDateFormat.parse(start_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Works like getStart for end_date and returns null on a parse failure.
     */
    public Date getEnd() {
        Date returnValue = null;
        try {
            returnValue = simpleDateFormat.parse(end_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnValue;
    }
}
