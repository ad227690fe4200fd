/*
 * Pairs an email with a password; both are public and set by the constructor.
 */
package ru.lanrinor.bileter.api.args.user;

public class SignupArgs
{
	public String email;
	public String password;

	public SignupArgs(String email, String password)
	{
		this.email = email;
		this.password = password;
	}

}
