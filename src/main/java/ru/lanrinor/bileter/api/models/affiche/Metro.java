/*
 * Serializable metro station with an id and a title.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;

/**
 * Метро
 */

public class Metro implements Serializable
{
	public String id;
	public String title;
}
