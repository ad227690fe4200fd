/*
 * Tariff id for a place lock; the JSON key "new" is a Java keyword, so it is mapped onto is_new.
 */
package ru.lanrinor.bileter.api.models.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LockplaceMessage implements Serializable {
    public long id_tariff;
    @SerializedName("new")
    public boolean is_new;
}
