/*
 * Metro station whose equality, hash and ordering all use only the id. toString returns only the
 * name.
 */
package ru.lanrinor.bileter.api.models.map;

import java.io.Serializable;

public class MapMetro implements Serializable, Comparable<MapMetro>
{
	public String id;
	public String name;

	public MapMetro(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public MapMetro()
	{

	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof MapMetro))
			return false;

		MapMetro mapMetro = (MapMetro) o;

		// id must be non-null here, in hashCode and in compareTo, or a NullPointerException is
		// thrown. The no-arg constructor leaves it null.
		return id.equals(mapMetro.id);

	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public int compareTo(MapMetro another)
	{
		// Ordering compares id strings, so "10" sorts before "9".
		return this.id.compareTo(another.id);
	}
}
