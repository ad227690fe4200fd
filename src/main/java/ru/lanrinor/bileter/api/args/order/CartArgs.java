/*
 * Cart request arguments extending EmptyArgs, with a renew flag that the constructor always sets.
 */
package ru.lanrinor.bileter.api.args.order;

import ru.lanrinor.bileter.api.args.EmptyArgs;

public class CartArgs extends EmptyArgs {
    public boolean renew = false;

    public CartArgs(boolean renew) {
        this.renew = renew;
    }

}
