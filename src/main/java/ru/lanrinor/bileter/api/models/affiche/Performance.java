/*
 * Serializable model of one dated performance. It links to its hall, building and show by id and
 * name, and holds a price range, free place count, rating, categories and flags.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Представления
 */

public class Performance implements Serializable
{
	public String id;
	public String name;
	public String annotation;
	public String status;
	public String hall_id;
	public String hall_name;
	public String building_id;
	public String building_name;
	public String thumb_url;
	public Date date;
	public ArrayList<Category> categories;
	/**
	 * Primitive fields fall back to zero or false when the parsed data omits them.
	 */
	public int free_places_count;
	public float votes_average;
	public int comments;
	public boolean is_sale_only_e_ticket;
	public boolean is_eticket;
	/**
	 * Prices are ints, so they cannot hold fractional amounts.
	 */
	public int min_price;
	public int max_price;
	public String notice;
	public int age_restriction;
	public String show_id;
	public boolean hide_date;
	public String order_performance_id;
	public boolean is_premiere;
	public boolean is_recommended;
	public boolean is_tour;
}
