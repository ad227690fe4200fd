/*
 * Holds the single email address used for a password recovery request.
 */
package ru.lanrinor.bileter.api.args.user;

public class RecoverPassArgs
{
	public String email;

	public RecoverPassArgs(String email)
	{
		this.email = email;
	}
}
