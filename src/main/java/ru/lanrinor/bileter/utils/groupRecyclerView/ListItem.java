/*
 * Base for list rows, where getType returns one of the two type constants.
 */
package ru.lanrinor.bileter.utils.groupRecyclerView;

public abstract class ListItem {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;

        public abstract int getType();
    }
