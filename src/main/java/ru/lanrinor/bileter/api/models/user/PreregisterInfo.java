/*
 * Holds pending sign-up data: user id, login, name, password, the sent code and when it was sent,
 * saved as JSON in Prefs under one key. The setters return this, so calls can be chained before
 * save. load returns a blank instance when nothing is stored. getTimeSeconds reports how many
 * seconds the code stays valid.
 */
package ru.lanrinor.bileter.api.models.user;

import com.pixplicity.easyprefs.library.Prefs;

import java.io.Serializable;
import java.util.Date;

import ru.lanrinor.bileter.api.ApiService;

public class PreregisterInfo implements Serializable {
    public static final int CODE_VALID_TIME = 3 * 60; //3 min;
    private static final transient String PREREGISTERED_INFO_KEY = "preregistered_info_key";
    public String userId;
    public String login;
    public String name;
    public String password;
    public String code;
    /**
     * Used by getTimeSeconds; 0 when unset, which makes the remaining time 0.
     */
    public long codeSendDate; //unix time in milliseconds

    /**
     * Truncates elapsed milliseconds to whole seconds, e.g. a code sent 65 s ago leaves 180 - 65 =
     * 115; anything older than three minutes is clamped to 0.
     */
    public int getTimeSeconds() {
        return Math.max(CODE_VALID_TIME - (int)((new Date().getTime() - codeSendDate) / 1000), 0);
    }

    public PreregisterInfo setName(String name) {
        this.name = name;
        return this;
    }

    public PreregisterInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PreregisterInfo setCode(String code) {
        this.code = code;
        return this;
    }

    public PreregisterInfo setCodeSendDate(long codeSendDate) {
        this.codeSendDate = codeSendDate;
        return this;
    }

    public void save() {
        // Writes the whole object and overwrites any info saved earlier under the same key.
        Prefs.putString(PREREGISTERED_INFO_KEY, ApiService.getInstance().getDefaultGson().toJson(this));
    }

    public static void delete() {
        Prefs.edit().remove(PREREGISTERED_INFO_KEY).apply();
    }

    /**
     * Without a stored entry, returns a new instance whose fields are null or 0.
     */
    public static PreregisterInfo load() {
        if(Prefs.contains(PREREGISTERED_INFO_KEY))
            return ApiService.getInstance().getDefaultGson().fromJson(Prefs.getString(PREREGISTERED_INFO_KEY, ""), PreregisterInfo.class);
        return new PreregisterInfo();
    }
}
