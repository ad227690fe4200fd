// Stand-in for the VK SDK's VKSdk (SDK not served here). The sign-in screen is not the app's:
// login starts it with the implicit intent "com.vk.LOGIN" (extra "scope": the asked scopes) for
// a result. The screen answers RESULT_OK with the extras "user_id", "access_token" and, when it
// has it, "email", or with "error" when it refused; RESULT_CANCELED when the user backed out.
// onActivityResult turns that result into a VKAccessToken or a VKError.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {

    private static final String ACTION_LOGIN = "com.vk.LOGIN";
    private static final String EXTRA_SCOPE = "scope";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_ERROR = "error";
    private static final int REQUEST_CODE = 0x7c0;

    private VKSdk() {
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** False when the result is not the sign-in screen's; otherwise tells callback and returns true. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
                                           VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new VKError(null));
            return true;
        }
        String error = data == null ? "The sign-in screen returned no account" : data.getStringExtra(EXTRA_ERROR);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (error == null && (userId == null || token == null)) {
            error = "The sign-in screen returned no account";
        }
        if (error != null) {
            callback.onError(new VKError(error));
        } else {
            callback.onResult(new VKAccessToken(token, userId, data.getStringExtra(EXTRA_EMAIL)));
        }
        return true;
    }
}
