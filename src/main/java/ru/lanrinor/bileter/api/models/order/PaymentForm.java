/*
 * Serializable type with no fields, holding no data by itself.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class PaymentForm implements Serializable {
}
