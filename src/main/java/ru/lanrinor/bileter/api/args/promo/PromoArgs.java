/*
 * Serializable argument that carries one promo status string. The constants name the status values
 * active, archive and all.
 */
package ru.lanrinor.bileter.api.args.promo;

import java.io.Serializable;

public class PromoArgs implements Serializable
{
	public static final String ACTIVE = "active";
	public static final String ARCHIVE = "archive";
	public static final String ALL = "all";

	private String status;

	/**
	 * Any string is stored as given, including null. It is not checked against the constants.
	 */
	public PromoArgs(String status)
	{
		this.status = status;
	}
}
