/*
 * Feedback arguments: a text with an optional email and phone. The subject defaults to "other" and
 * accept to true unless changed afterwards.
 */
package ru.lanrinor.bileter.api.args.user;

import android.support.annotation.Nullable;

public class FeedBackArgs
{
	public String subject = "other";
	public boolean accept = true;
	public String text;
	/**
	 * Email and phone may each be null.
	 */
	@Nullable
	public String email;
	@Nullable
	public String phone;

	public FeedBackArgs(String text, @Nullable String email, @Nullable String phone)
	{
		this.text = text;
		this.email = email;
		this.phone = phone;
	}
}
