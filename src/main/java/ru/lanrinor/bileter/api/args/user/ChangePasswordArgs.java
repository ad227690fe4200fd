/*
 * Holds one password string, which can only be set through the constructor.
 */
package ru.lanrinor.bileter.api.args.user;

public class ChangePasswordArgs
{
	private String password;

	public ChangePasswordArgs(String password)
	{
		this.password = password;
	}
}
