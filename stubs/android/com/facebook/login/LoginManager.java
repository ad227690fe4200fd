// Stand-in for the Facebook SDK's LoginManager (SDK not served here). The sign-in screen is not
// the app's: logInWithReadPermissions starts it with the implicit intent "com.facebook.LOGIN"
// (extra "permissions": the asked permissions) for a result. The screen answers RESULT_OK with
// the extras "user_id", "access_token" and, when it has them, "email" and "name", or with
// "error" when it refused; RESULT_CANCELED when the user backed out. The CallbackManager the
// activity hands that result to turns it into the current AccessToken and the callback's answer.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_ERROR = "error";
    private static final int REQUEST_CODE = 0xfb0;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Sign-in results that reach callbackManager go to callback. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Results) callbackManager).register(REQUEST_CODE,
                (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        if (data == null) {
            callback.onError(new FacebookException("The sign-in screen returned no account"));
            return;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookAuthorizationException(error));
            return;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        String token = data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (userId == null || token == null) {
            callback.onError(new FacebookException("The sign-in screen returned no account"));
            return;
        }
        AccessToken accessToken = new AccessToken(token, userId,
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_NAME));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
