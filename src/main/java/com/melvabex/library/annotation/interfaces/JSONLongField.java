package com.melvabex.library.annotation.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Long annotation for type_field in the JSON object
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONLongField {
    String key();
    /**
     * Required fallback when the key is missing or not a number.
     */
    long value();
}
