package ru.lanrinor.bileter.utils.menu;

import android.app.Fragment;

/**
 * Makes a menu page's fragment from its class through the public no-argument constructor.
 */
public class SmartFragment {

    public static <T extends Fragment> T instantiate(Class<T> fragmentClass) {
        try {
            return fragmentClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fragmentClass.getName(), e);
        }
    }
}
