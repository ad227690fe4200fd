/*
 * Token reply holding only the access token string.
 */
package ru.lanrinor.bileter.api.models.user;

public class TokenModel {
    public String access_token;
}
