/*
 * Category tree node that is both a Serializable model and a parent item for an expandable list.
 * Equality and hash use only the id, so two instances with the same id match whatever their title
 * or children. The children in childes are returned directly as the child item list.
 */
package ru.lanrinor.bileter.api.models.affiche;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Категория
 */

public class Category implements Serializable, ParentListItem
{
	public String id;
	public String title;
	public String alias;
	public ArrayList<Category> childes;

	/**
	 * These view-state fields are transient, so Java serialization skips them. Gson's default
	 * exclusion also skips them.
	 */
	transient public boolean expanded;
	transient public Category mParent;
	transient public int parentViewHolderPosition;

	public Category(String id, String title)
	{
		this.id = id;
		this.title = title;
	}

	public Category()
	{
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof Category))
			return false;

		Category category = (Category) o;

		// Two categories whose ids are both null count as equal.
		return id != null ? id.equals(category.id) : category.id == null;
	}

	@Override
	public int hashCode()
	{
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public List<?> getChildItemList()
	{
		// Returns null when childes was never set.
		return childes;
	}

	@Override
	public boolean isInitiallyExpanded()
	{
		// Every category starts collapsed.
		return false;
	}

}
