/*
 * Comment model whose equality and hash use only the text. Two comments with the same text but a
 * different id, date or author count as the same, for example in a set.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;
import java.util.Date;

/**
 * Комментарий
 */

public class Comment implements Serializable
{
	public String id;
	public String text;
	public Date date;
	public String user_name;

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Comment))
			return false;

		Comment comment = (Comment) o;

		return text != null ? text.equals(comment.text) : comment.text == null;
	}

	@Override
	public int hashCode()
	{
		return text != null ? text.hashCode() : 0;
	}
}
