/*
 * Argument object naming a performance id, a numeric place id and a confirm flag, all fixed at
 * construction.
 */
package ru.lanrinor.bileter.api.args.order;

public class LockplaceArgs {
    private String id_performance;
    private long id_place;
    private boolean confirm;

    public LockplaceArgs(String id_performance, long id_place, boolean confirm) {
        this.id_performance = id_performance;
        this.id_place = id_place;
        this.confirm = confirm;
    }
}
