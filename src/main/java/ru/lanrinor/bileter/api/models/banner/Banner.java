/*
 * Banner with an image, a link URL and a ref that names a method plus a param holding an id. Ref
 * and Param are static and Serializable, so they serialize along with the banner.
 */
package ru.lanrinor.bileter.api.models.banner;

import java.io.Serializable;

/**
 * Баннер
 */

public class Banner implements Serializable
{
	public String url;
	public String img;
	public Ref ref;

	public static class Ref implements Serializable
	{
		public String method;
		public Param param;
	}


	/**
	 * Open is a non-static inner class, so each instance needs an enclosing Banner.
	 */
	protected class Open
	{
		public String page;
		public Object data;
	}

	public static class Param implements Serializable
	{
		public String id;
	}
}
