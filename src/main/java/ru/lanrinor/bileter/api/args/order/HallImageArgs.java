/*
 * Argument object carrying a single hall id, set by the constructor.
 */
package ru.lanrinor.bileter.api.args.order;

public class HallImageArgs {
    public String id_hall;

    public HallImageArgs(String id_hall) {
        this.id_hall = id_hall;
    }
}
