/*
 * Serializable type with no fields, so it holds no data of its own.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class Freeplaces implements Serializable {
}
