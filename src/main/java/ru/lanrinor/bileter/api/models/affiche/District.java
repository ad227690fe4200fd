/*
 * Serializable district with an id and a title.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;

/**
 * Район
 */

public class District implements Serializable
{
	public String id;
	public String title;
}
