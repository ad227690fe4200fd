/*
 * Gift card order record with a status, creation time as a string, card count and cancel flag. It
 * also holds float amounts for the cards, the delivery and the payment.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import java.io.Serializable;

/**
 * Заказ подарочной карты
 */

public class Order implements Serializable
{
	public int id;
	public String status;
	public String created;
	public int count_cards;
	public boolean cancel;
	public float payment_amount;
	public String internal_billnumber;
	public float cards_cost;
	public float delivery_cost;
}
