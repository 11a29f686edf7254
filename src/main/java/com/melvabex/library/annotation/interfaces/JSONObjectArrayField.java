package com.melvabex.library.annotation.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Object array annotation for class_field in the JSON object
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONObjectArrayField {
    /**
     * Element class; it must declare a constructor taking one JSONObject.
     */
    Class<?> type();
    String key();
}
