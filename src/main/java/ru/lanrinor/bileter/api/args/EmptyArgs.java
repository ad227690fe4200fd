/*
 * Empty base type for argument objects; GetPageArgs and CartArgs extend it.
 */
package ru.lanrinor.bileter.api.args;

public class EmptyArgs {
}
