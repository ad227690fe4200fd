/*
 * Map building entry in which every field, coordinates included, is a string. Gson maps the JSON
 * key "short" to short_name because short is reserved.
 */
package ru.lanrinor.bileter.api.models.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MapBuilding implements Serializable
{
	public String building_id;
	public String name;
	@SerializedName("short")
	public String short_name;
	public String route;
	public String address;
	public String metro;
	public String district;
	public String longitude;
	public String latitude;
	public String status;
}
