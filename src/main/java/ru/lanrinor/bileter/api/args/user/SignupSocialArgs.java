/*
 * Social signup arguments: a type, user id, access token and email, plus an optional phone.
 */
package ru.lanrinor.bileter.api.args.user;

import android.support.annotation.Nullable;

public class SignupSocialArgs
{
	public String type;
	public String user_id;
	public String access_token;

	@Nullable
	public String phone;

	public String email;

	/**
	 * Parameters run email then phone, unlike the field order. Both are strings, so swapping them
	 * still compiles.
	 */
	public SignupSocialArgs(String type, String user_id, String access_token, String email,
							@Nullable String phone)
	{
		this.type = type;
		this.user_id = user_id;
		this.access_token = access_token;
		this.phone = phone;
		this.email = email;
	}
}
