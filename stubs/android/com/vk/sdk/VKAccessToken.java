// Stand-in for the VK SDK's VKAccessToken (SDK not served here): the account the sign-in screen
// handed back.
package com.vk.sdk;

public class VKAccessToken {

    public final String accessToken;
    public final String userId;
    public final String email;

    VKAccessToken(String accessToken, String userId, String email) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.email = email;
    }
}
