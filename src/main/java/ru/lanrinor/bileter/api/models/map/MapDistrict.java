/*
 * Map district entry with a long id and a name.
 */
package ru.lanrinor.bileter.api.models.map;

import java.io.Serializable;

public class MapDistrict implements Serializable
{
	public long id;
	public String name;
}
