/*
 * Sign-up reply with the new user's id and a message.
 */
package ru.lanrinor.bileter.api.models.user;

public class SignupResponse {
    public String user_id;
    public String message;
}
