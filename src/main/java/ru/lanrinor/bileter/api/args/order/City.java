/*
 * Serializable city choice that acts as a CharSequence by sending every character method to
 * toNormalName, which joins the name and cost with a space.
 */
package ru.lanrinor.bileter.api.args.order;

import java.io.Serializable;

public class City implements Serializable, CharSequence {
    public String name;
    public long id;
    public String cost;

    /**
     * For name "Tula" and cost "150" this gives "Tula 150", length 8; a null part prints as
     * "null".
     */
    public String toNormalName() {
        return name + " " + cost;
    }

    @Override
    public int length() {
        return toNormalName().length();
    }

    @Override
    public char charAt(int index) {
        return toNormalName().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toNormalName().subSequence(start, end);
    }

    @Override
    public String toString() {
        return toNormalName();
    }
}
