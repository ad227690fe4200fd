/*
 * Customer contact data of an order: name, ticket count and two phone numbers.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Client implements Serializable {
    public String client_name;
    public int ticket_count;
    public String phone_mobile;
    public String phone_second;
}
