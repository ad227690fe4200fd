/*
 * Named section with an id and a count; Box wraps a section list with a flag for whether sections
 * are allowed.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {
    public long id;
    public String name;
    public int count;

    public static class Box implements Serializable {
        public boolean allow_sections;
        public ArrayList<Section> sections;
    }
}
