/*
 * Keeps the auth token in Prefs and republishes it through a BehaviorSubject, so a subscriber gets
 * the current token at once and then every change. getInstance returns one shared instance.
 * setToken writes Prefs before emitting. delete removes the key and emits an empty token.
 */
package ru.lanrinor.bileter.api.models.user;

import com.pixplicity.easyprefs.library.Prefs;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class AuthData {
    private static final String KEY_TOKEN = "auth:data:token";
    /**
     * Seeded from Prefs when the instance is built, so subscribe first replays the stored token,
     * or "" when none is stored.
     */
    protected final BehaviorSubject<String> tokenSubject = BehaviorSubject.create(getToken());
    private static AuthData instance;

    public static AuthData getInstance() {
        if (instance == null) {
            synchronized (AuthData.class) {
                if (instance == null) {
                    instance = new AuthData();
                }
            }
        }
        return instance;
    }

    public Observable<String> subscribe() {
        return tokenSubject;
    }

    private AuthData() {
    }

    public void setToken(String token) {
        Prefs.putString(KEY_TOKEN, token);
        tokenSubject.onNext(token);
    }

    public String getToken() {
        if (Prefs.contains(KEY_TOKEN))
            return Prefs.getString(KEY_TOKEN, "");
        return "";
    }

    public void delete() {
        Prefs.remove(KEY_TOKEN);
        setToken("");
    }
}
