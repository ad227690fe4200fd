/*
 * Argument object pairing an id with an integer vote value, both fixed at construction.
 */
package ru.lanrinor.bileter.api.args.affiche;

public class VoteArgs {

    private String id;
    private int value;

    public VoteArgs(String id, int value) {
        this.id = id;
        this.value = value;
    }
}
