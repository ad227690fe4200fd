/*
 * Stores the current User as JSON in Prefs and publishes it through a BehaviorSubject held by one
 * shared instance. setUser saves before it emits, and getUser reads the stored user back. When
 * nothing is stored, getUser returns a new User whose status is null. delete removes the key and
 * emits such a User, which isAuthorized treats as not signed in.
 */
package ru.lanrinor.bileter.api.models.user;

import com.pixplicity.easyprefs.library.Prefs;

import ru.lanrinor.bileter.api.ApiService;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class CurrentUserData {
    private static final String KEY_USER_NAME = "current_user_key";
    private static CurrentUserData instance;

    /**
     * Seeded from Prefs when built, so a new subscriber first receives the stored user.
     */
    protected final BehaviorSubject<User> userBehaviorSubject = BehaviorSubject.create(getUser());

    public static CurrentUserData getInstance() {
        if (instance == null) {
            synchronized (CurrentUserData.class) {
                if (instance == null) {
                    instance = new CurrentUserData();
                }
            }
        }
        return instance;
    }

    public Observable<User> subscribeToCurrentProfile() {
        return userBehaviorSubject;
    }

    private CurrentUserData() {
    }

    public void setUser(User user) {
        Prefs.putString(KEY_USER_NAME, ApiService.getInstance().getDefaultGson().toJson(user));
        userBehaviorSubject.onNext(user);
    }

    public User getUser() {
        if (Prefs.contains(KEY_USER_NAME))
            return ApiService.getInstance().getDefaultGson().fromJson(Prefs.getString(KEY_USER_NAME, ""), User.class);
        return new User();
    }

    public void delete() {
        Prefs.remove(KEY_USER_NAME);
        setUser(new User());
    }
}
