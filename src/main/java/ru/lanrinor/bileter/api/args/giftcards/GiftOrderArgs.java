/*
 * Gift card order request built in two stages: the constructor fills the required card type,
 * items, contact, delivery, payment and email fields and marks the recipient as "self", then
 * chained setters add optional delivery details. Each setter returns this, so calls can be strung
 * together after construction. setRecipientThirdParty switches the recipient type and supplies the
 * recipient's passport, address and name parts. The optional calls can come in any order, since
 * each writes its own field.
 */
package ru.lanrinor.bileter.api.args.giftcards;

import android.support.annotation.Nullable;

import java.util.ArrayList;

public class GiftOrderArgs {

    /**
     * Optional delivery details stay null unless their setter is called; city is a primitive, so
     * it stays 0 instead.
     */
    @Nullable
    private String delivery_extra_info;
    @Nullable
    private long city;
    @Nullable
    private String extra_phone;
    @Nullable
    private String day;
    @Nullable
    private String time;
    @Nullable
    private String delivery_patronymic;
    @Nullable
    private String delivery_housing;
    @Nullable
    private String delivery_room;
    @Nullable
    private String delivery_office;

    private String card_type;
    private ArrayList<GiftOrderItem> item;


    private long mobile;
    private long delivery_type;
    private String delivery_address;
    private String delivery_house;
    private String delivery_name;
    private String delivery_surname;

    private int payment_type;
    private boolean accept_order_rule;
    private String email;

    /**
     * Either "self" from the constructor or "third_party" from setRecipientThirdParty; only the
     * latter fills the recipient fields below.
     */
    private String recipient_type;
    @Nullable
    private String recipient_passport_number;
    @Nullable
    private String recipient_address;
    @Nullable
    private String recipient_name;
    @Nullable
    private String recipient_surname;
    @Nullable
    private String recipient_patronymic;

    /**
     * Overwrites the recipient type set by the constructor; calling it again replaces all five
     * recipient fields, null arguments included.
     */
    public GiftOrderArgs setRecipientThirdParty(String recipient_passport_number, String recipient_address, String recipient_name, String recipient_surname, String recipient_patronymic) {
        this.recipient_passport_number = recipient_passport_number;
        this.recipient_address = recipient_address;
        this.recipient_name = recipient_name;
        this.recipient_surname = recipient_surname;
        this.recipient_patronymic = recipient_patronymic;
        this.recipient_type = "third_party";
        return this;

    }

    public GiftOrderArgs setDelivery_extra_info(@Nullable String delivery_extra_info) {
        this.delivery_extra_info = delivery_extra_info;
        return this;
    }

    public GiftOrderArgs setCity(@Nullable long city) {
        this.city = city;
        return this;
    }

    public GiftOrderArgs setExtra_phone(@Nullable String extra_phone) {
        this.extra_phone = extra_phone;
        return this;
    }

    public GiftOrderArgs setDay(@Nullable String day) {
        this.day = day;
        return this;
    }

    public GiftOrderArgs setTime(@Nullable String time) {
        this.time = time;
        return this;
    }

    public GiftOrderArgs setDelivery_patronymic(@Nullable String delivery_patronymic) {
        this.delivery_patronymic = delivery_patronymic;
        return this;
    }

    public GiftOrderArgs setDelivery_housing(@Nullable String delivery_housing) {
        this.delivery_housing = delivery_housing;
        return this;
    }

    public GiftOrderArgs setDelivery_room(@Nullable String delivery_room) {
        this.delivery_room = delivery_room;
        return this;
    }

    public GiftOrderArgs setDelivery_office(@Nullable String delivery_office) {
        this.delivery_office = delivery_office;
        return this;
    }


    /**
     * Takes the required fields only; the item list is stored by reference, so later changes to
     * the caller's list show up here.
     */
    public GiftOrderArgs(String card_type, ArrayList<GiftOrderItem> item, long mobile, long delivery_type, String delivery_address, String delivery_house, String delivery_name, String delivery_surname, int payment_type, boolean accept_order_rule, String email) {
        this.card_type = card_type;
        this.item = item;
        this.mobile = mobile;
        this.delivery_type = delivery_type;
        this.delivery_address = delivery_address;
        this.delivery_house = delivery_house;
        this.delivery_name = delivery_name;
        this.delivery_surname = delivery_surname;
        this.payment_type = payment_type;
        this.accept_order_rule = accept_order_rule;
        this.email = email;
        this.recipient_type = "self";
    }

    /**
     * One item line holding a card id, a design id and num, all set by the constructor.
     */
    protected static class GiftOrderItem {
        public int id;
        public int design_id;
        public int num;

        public GiftOrderItem(int id, int design_id, int num) {
            this.id = id;
            this.design_id = design_id;
            this.num = num;
        }
    }
}
