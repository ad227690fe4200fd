/*
 * Static helpers that search an array of annotations for one of a given class.
 */
package ru.lanrinor.bileter.utils.jsonrpc;

import android.support.annotation.Nullable;

import java.lang.annotation.Annotation;

final class Utils {
    /**
     * Throws, so the class cannot be instantiated even through reflection.
     */
    private Utils() {
        throw new AssertionError("No instances");
    }


    static <T extends Annotation> boolean isAnnotationPresent(Annotation[] annotations,
        Class<T> annotationClass) {
        return findAnnotation(annotations, annotationClass) != null;
    }

    /**
     * Returns the first element that is an instance of annotationClass, or null when none matches
     * or the array is empty.
     */
    @Nullable
    static <T extends Annotation> T findAnnotation(Annotation[] annotations,
        Class<T> annotationClass) {
        for (Annotation annotation : annotations) {
            if (annotationClass.isInstance(annotation)) {
                return (T) annotation;
            }
        }
        return null;
    }
}
