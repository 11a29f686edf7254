package com.melvabex.library.annotation.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Object annotation for class_field in the JSON object
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONObjectField {
    /**
     * Must declare a constructor taking a JSONObject, which may be null.
     */
    Class<?> type();
    String key();
}
