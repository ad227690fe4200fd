/*
 * Serializable argument holding only the certificate flag, fixed at construction with no
 * accessors.
 */
package ru.lanrinor.bileter.api.args.giftcards;

import java.io.Serializable;

public class DeliveryArgs implements Serializable {
    private boolean certificate;

    public DeliveryArgs(boolean certificate) {
        this.certificate = certificate;
    }
}
