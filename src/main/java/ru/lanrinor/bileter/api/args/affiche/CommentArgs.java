/*
 * Argument object pairing a target id with comment text, both fixed by the constructor with no
 * accessors.
 */
package ru.lanrinor.bileter.api.args.affiche;

public class CommentArgs {
    private String id;
    private String text;

    public CommentArgs(String id, String text) {
        this.id = id;
        this.text = text;
    }
}
