/*
 * Argument object naming a single banner place, fixed at construction.
 */
package ru.lanrinor.bileter.api.args.banner;

public class BannerArgs {

    private String place;

    public BannerArgs(String place) {
        this.place = place;
    }
}
