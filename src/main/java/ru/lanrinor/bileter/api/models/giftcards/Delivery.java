/*
 * Delivery option with a base cost, a description and a list of available dates. Each date carries
 * string from-to time slots. The nested types are static and Serializable, so the whole tree
 * serializes with the option, but being protected they cannot be named outside the package or
 * subclasses.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Доставка подарочных карт
 */

public class Delivery implements Serializable
{
	public int id;
	public String name;
	public int base_cost;
	public String description;
	public ArrayList<DeliveryDateTime> date_time;

	protected static class DeliveryDateTime implements Serializable
	{
		public String date;
		public ArrayList<DeliveryTime> times;
	}

	protected static
	class DeliveryTime implements Serializable
	{
		public String from;
		public String to;
	}
}
