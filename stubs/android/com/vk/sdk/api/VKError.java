// Stand-in for the VK SDK's VKError (SDK not served here): a sign-in that gave no account;
// errorMessage is null when the user backed out.
package com.vk.sdk.api;

public class VKError {

    public final String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
