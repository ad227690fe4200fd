/*
 * Gift card design: an integer id and an image string.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import java.io.Serializable;

/**
 * Дизайн подарочной карты
 */

public class Design implements Serializable
{
	public int id;
	public String image;
}
