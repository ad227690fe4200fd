/*
 * Venue model with an address, coordinates, images and a nested district and metro. Gson reads the
 * JSON key "short" into short_name, because short is a Java keyword.
 */
package ru.lanrinor.bileter.api.models.affiche;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Building implements Serializable
{
	public String id;
	public String name;
	@SerializedName("short")
	public String short_name;
	public String route;
	public String address;
	public String description;
	public String thumb_url;
	public String[] images;
	public float latitude;
	public float longitude;
	public District district;
	public Metro metro;
	public String status;
}
