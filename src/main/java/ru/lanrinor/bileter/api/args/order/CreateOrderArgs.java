/*
 * Serializable order-creation form with public fields for delivery, payment, buyer contact,
 * address and recipient details; Box wraps it together with the rule-acceptance flag.
 */
package ru.lanrinor.bileter.api.args.order;

import java.io.Serializable;

public class CreateOrderArgs implements Serializable {
    public int delivery_type;
    public int payment_type;
    public String first_name;
    public String middle_name;
    public String last_name;
    public String mobile_phone;
    public String email;
    public String delivery_street;
    public String delivery_house;
    public String delivery_housing;
    public String delivery_room;
    public String delivery_office;

    public int delivery_city;

    public String recipient_type;
    public String recipient_first_name;
    public String recipient_middle_name;
    public String recipient_last_name;
    public String recipient_passport_number;
    public String delivery_datetime;
    public String extra_info;
    public String extra_phone;

    /**
     * Keeps accept_order_rule beside data rather than inside it.
     */
    public static class Box {
        public CreateOrderArgs data;
        public boolean accept_order_rule;
    }
}
