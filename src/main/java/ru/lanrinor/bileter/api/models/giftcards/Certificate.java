/*
 * Gift certificate with an integer id and value, a default design id and image, and a flag about
 * changing the design.
 */
package ru.lanrinor.bileter.api.models.giftcards;

import java.io.Serializable;

/**
 * Сертификат
 */

public class Certificate implements Serializable
{
	public int id;
	public int value;
	public boolean sign_forbidden_change_design;
	public int default_gift_card_design_id;
	public String default_gift_card_design_image;
}
