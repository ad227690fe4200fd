/*
 * Carries a user id and a code, passed together as activation arguments.
 */
package ru.lanrinor.bileter.api.args.user;

public class ActivateArgs
{
	public String user_id;
	public String code;

	public ActivateArgs(String user_id, String code)
	{
		this.user_id = user_id;
		this.code = code;
	}
}
