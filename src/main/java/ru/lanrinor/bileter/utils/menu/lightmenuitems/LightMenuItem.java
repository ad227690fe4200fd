/*
 * Drawer entry that exposes its SliderMenuItem and a display title.
 */
package ru.lanrinor.bileter.utils.menu.lightmenuitems;

import ru.lanrinor.bileter.utils.menu.SliderMenuItem;

public interface LightMenuItem {
    SliderMenuItem getMeta();
    String getTitle();
}
