/*
 * Serializable show model with descriptive text, credits, duration and categories. Unlike
 * Performance, comments here is a list of Comment objects rather than a count.
 */
package ru.lanrinor.bileter.api.models.affiche;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Спектакли
 */

public class Show implements Serializable
{
	public String id;
	public String name;
	public String annotation;
	public String status;
	public String thumb_url;
	public ArrayList<Category> categories;
	public int free_places_count;
	public float votes_average;
	public String description;
	public String actors;
	public int age_restriction;
	public int duration;
	public String director;
	public String seo_text;
	public String important_information;
	public String author;
	public ArrayList<Comment> comments;
}
