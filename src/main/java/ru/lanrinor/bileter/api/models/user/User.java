/*
 * Profile of a user with names, birth date, email, gender and workplace; a null status marks the
 * user as not signed in. The setters return this for chaining, and UserBox wraps a User in a data
 * field.
 */
package ru.lanrinor.bileter.api.models.user;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class User implements Serializable {
    @Nullable public Integer status;
    public String first_name;
    public String middle_name;
    public String last_name;
    public String birth_date;
    public String email;
    public String gender;
    public String workplace;

    public User setFirst_name(String first_name) {
        this.first_name = first_name;
        return this;
    }

    public User setStatus(@Nullable Integer status) {
        this.status = status;
        return this;
    }

    /**
     * Any non-null status counts, so status 0 is still authorized.
     */
    public boolean isAuthorized() {
        return status != null;
    }

    /**
     * Appends each non-empty name with a following space, but none after the last name; e.g. first
     * X and last Z give "X Z", first X alone gives "X " and no names give an empty string.
     */
    public String getFullName() {
        StringBuilder builder = new StringBuilder();
        if (first_name != null && !first_name.isEmpty()) {
            builder.append(first_name);
            builder.append(" ");
        }
        if (middle_name != null && !middle_name.isEmpty()) {
            builder.append(middle_name);
            builder.append(" ");
        }
        if (last_name != null && !last_name.isEmpty()) {
            builder.append(last_name);
        }
        return builder.toString();
    }

    public static class UserBox {
        public User data;

        public UserBox(User data) {
            this.data = data;
        }
    }
}
