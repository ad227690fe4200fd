/*
 * Pairs a login id with a password; both are public and set together.
 */
package ru.lanrinor.bileter.api.args.user;

public class LoginArgs
{
	public String id;
	public String password;

	public LoginArgs(String id, String password)
	{
		this.id = id;
		this.password = password;
	}
}
