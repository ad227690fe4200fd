/*
 * Carries a type, user id, access token and email for a social login, each stored exactly as
 * passed.
 */
package ru.lanrinor.bileter.api.args.user;

public class LoginSocialArgs
{
	public String type;
	public String user_id;
	public String access_token;
	public String email;

	public LoginSocialArgs(String type, String user_id, String access_token, String email)
	{
		this.type = type;
		this.user_id = user_id;
		this.access_token = access_token;
		this.email = email;
	}
}
