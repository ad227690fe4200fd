/*
 * Argument object carrying one hall id, set by the constructor.
 */
package ru.lanrinor.bileter.api.args.order;

public class SectionArgs {
    public String id_hall;

    public SectionArgs(String id_hall) {
        this.id_hall = id_hall;
    }
}
