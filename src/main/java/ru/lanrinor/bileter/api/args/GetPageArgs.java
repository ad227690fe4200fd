/*
 * Argument object carrying a single page name, set by the constructor.
 */
package ru.lanrinor.bileter.api.args;

public class GetPageArgs extends EmptyArgs {
    public String name;

    public GetPageArgs(String name) {
        this.name = name;
    }
}
