/*
 * A PrimaryDrawerItem that also carries a SliderMenuItem, set through withMeta, and takes its
 * title from the drawer item's name.
 */
package ru.lanrinor.bileter.utils.menu.lightmenuitems;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import ru.lanrinor.bileter.utils.menu.SliderMenuItem;

public class PrimaryMenuItem extends PrimaryDrawerItem implements LightMenuItem {

    private SliderMenuItem meta;

    /**
     * Returns the item typed as PrimaryDrawerItem, so chained calls see the base type.
     */
    public PrimaryDrawerItem withMeta(SliderMenuItem meta) {
        this.meta = meta;
        return this;
    }

    @Override
    public SliderMenuItem getMeta() {
        return meta;
    }

    @Override
    public String getTitle() {
        return getName().getText().toString();
    }
}
