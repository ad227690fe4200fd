/*
 * Order archive query built with chainable setters that each return this; limit defaults to 5 and
 * offset to 0, and an unset state or date stays null. DONE, CANCEL, ACTIVE and ALL are the
 * provided state values, though setState accepts any string.
 */
package ru.lanrinor.bileter.api.args.order;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class OrderArchiveArgs {
    public static final String DONE = "done";
    public static final String CANCEL = "cancel";
    public static final String ACTIVE = "active";
    public static final String ALL = "all";


    private String state;

    private Date date;

    private Date end;
    private int limit = 5;
    private int offset;
    /**
     * Gson writes this field under the key "long", which cannot be a Java field name.
     */
    @SerializedName("long")
    private boolean isLong;


    public OrderArchiveArgs setState(String state) {
        this.state = state;
        return this;
    }

    public OrderArchiveArgs setDate(Date date) {
        this.date = date;
        return this;
    }

    public OrderArchiveArgs setEnd(Date end) {
        this.end = end;
        return this;
    }

    public OrderArchiveArgs setLong(boolean aLong) {
        isLong = aLong;
        return this;
    }

    public OrderArchiveArgs setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public OrderArchiveArgs setOffset(int offset) {
        this.offset = offset;
        return this;
    }
}
