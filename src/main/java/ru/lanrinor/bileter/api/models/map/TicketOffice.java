/*
 * Ticket office with an address, working hours, metro and district each given as both id and name,
 * and double coordinates.
 */
package ru.lanrinor.bileter.api.models.map;

import java.io.Serializable;

/**
 * Касса
 */

public class TicketOffice implements Serializable
{
	public String id;
	public String title;
	public String address;
	public String work_hours;
	public String metro_id;
	public String metro;
	public String district_id;
	public String district;
	public double latitude;
	public double longitude;
	public String office_number;
	public String hot_to_find;

	/**
	 * mExpanded is not transient, so it is serialized with the office; it starts as false.
	 */
	public boolean mExpanded = false;
}
