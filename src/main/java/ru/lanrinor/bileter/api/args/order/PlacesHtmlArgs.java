/*
 * Argument object with a performance id and an optional section id, which stays null when the
 * one-argument constructor is used.
 */
package ru.lanrinor.bileter.api.args.order;

public class PlacesHtmlArgs {
    private String id_performance;
    private Integer id_section;

    public PlacesHtmlArgs(String id_performance) {
        this.id_performance = id_performance;
    }

    public PlacesHtmlArgs(String id_performance, Integer id_section) {
        this.id_performance = id_performance;
        this.id_section = id_section;
    }

}
