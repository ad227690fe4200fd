/*
 * Server message extended with a status and an untyped data payload.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import ru.lanrinor.bileter.api.models.Message;

/**
 * Заказ подарочной карты
 */

public class OrderMessage extends Message
{
	public String status;
	public Object data;
}
