/*
 * Holds a single average vote value as a float.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;

/**
 * Результат голосования
 */

public class VoteResult implements Serializable
{
	public float votes_average;
}
