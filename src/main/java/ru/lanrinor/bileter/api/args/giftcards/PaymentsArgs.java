/*
 * Argument object pairing a delivery id with the certificate flag, both fixed at construction.
 */
package ru.lanrinor.bileter.api.args.giftcards;

public class PaymentsArgs {
    private long delivery_id;
    private boolean certificate;

    public PaymentsArgs(long delivery_id, boolean certificate) {
        this.delivery_id = delivery_id;
        this.certificate = certificate;
    }
}
