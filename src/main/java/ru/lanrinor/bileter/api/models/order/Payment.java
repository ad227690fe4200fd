/*
 * Payment method with id, name, description and two flags, online_pay and third_person.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Payment implements Serializable {
    public int id;
    public String name;
    public String description;
    public boolean online_pay;
    public boolean third_person;
}
