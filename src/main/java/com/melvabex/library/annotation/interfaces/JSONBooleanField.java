package com.melvabex.library.annotation.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Boolean annotation for type_field in the JSON object
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONBooleanField {
    String key();
    /**
     * Returned when the key is absent or not coercible to a boolean.
     */
    boolean value() default false;
}
