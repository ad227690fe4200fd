/*
 * Method annotation kept at runtime so reflection can read it, with an optional string value.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JsonRPC {
    String value() default "";
}
