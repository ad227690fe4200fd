/*
 * Certificate with an added available quantity count; it inherits every certificate field.
 */
package ru.lanrinor.bileter.api.models.giftcards;

/**
 * Карты
 */

public class Card extends Certificate
{
	public int available_quantity;
}
