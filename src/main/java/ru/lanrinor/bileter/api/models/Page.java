/*
 * Serializable page made of a content string and a title.
 */
package ru.lanrinor.bileter.api.models;

import java.io.Serializable;

/**
 * Страница канваса
 */

public class Page implements Serializable
{
	public String content;
	public String title;
}
