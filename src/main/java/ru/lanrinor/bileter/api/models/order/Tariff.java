/*
 * Tariff with id, name and description; the JSON key "default" is a Java keyword, so it maps onto
 * is_default.
 */
package ru.lanrinor.bileter.api.models.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tariff implements Serializable {
    public String id;
    public String name;
    public String description;
    @SerializedName("default")
    public boolean is_default;
}
