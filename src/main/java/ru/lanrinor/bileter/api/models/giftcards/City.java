/*
 * City with an integer id, a name and an integer cost.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import java.io.Serializable;

/**
 * Города
 */

public class City implements Serializable
{
	public int id;
	public String name;
	public int cost;
}
