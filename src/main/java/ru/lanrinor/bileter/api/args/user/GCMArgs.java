/*
 * Adds one public token string, set by the constructor, to EmptyArgs.
 */
package ru.lanrinor.bileter.api.args.user;

import ru.lanrinor.bileter.api.args.EmptyArgs;

public
class GCMArgs extends EmptyArgs
{
    public String token;

    public GCMArgs(String token)
    {
        this.token = token;
    }
}
