/*
 * Argument object carrying one id string; unlike GetPageArgs it does not extend EmptyArgs.
 */
package ru.lanrinor.bileter.api.args;

public class IdArgs {
    public String id;

    public IdArgs(String id) {
        this.id = id;
    }
}
