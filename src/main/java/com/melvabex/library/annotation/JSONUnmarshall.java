/*
 * Fills an object's fields from a JSONObject by reflection. Each field's annotation supplies the
 * JSON key and, for scalars, a default to use when the key is missing or cannot be converted.
 * Nested objects and object lists are built through the target type's constructor that takes a
 * JSONObject, so those types parse their own content. Only fields declared in the instance's own
 * class are visited, so inherited fields are skipped. Each field is handled on its own: a failure
 * is logged and the loop moves on to the next field.
 */
package com.melvabex.library.annotation;

import com.ixtatec.assistant.common.utils.UtilLog;
import com.melvabex.library.annotation.interfaces.JSONBooleanField;
import com.melvabex.library.annotation.interfaces.JSONIntegerField;
import com.melvabex.library.annotation.interfaces.JSONLongField;
import com.melvabex.library.annotation.interfaces.JSONObjectArrayField;
import com.melvabex.library.annotation.interfaces.JSONObjectField;
import com.melvabex.library.annotation.interfaces.JSONStringField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUnmarshall {

    /**
     * A null json or instance returns at once and leaves the object unchanged.
     */
    public static void unmarshall(final JSONObject json, final Object instance) {
        if (instance == null || json == null) {
            return;
        }
        final Field[] fields = instance.getClass().getDeclaredFields();
        for (final Field field : fields) {
            try {
                // Makes private fields writable; without this, set would throw for them.
                field.setAccessible(true);
                // Because this is an else-if chain, a field with several annotations gets only the
                // first match, in this order.
                if (field.isAnnotationPresent(JSONIntegerField.class)) {
                    final JSONIntegerField info = field.getAnnotation(JSONIntegerField.class);
                    // optInt falls back to info.value() when the key is absent or not numeric; a
                    // string such as "7" is coerced to 7.
                    field.set(instance, json.optInt(info.key(), info.value()));
                } else if (field.isAnnotationPresent(JSONLongField.class)) {
                    final JSONLongField info = field.getAnnotation(JSONLongField.class);
                    field.set(instance, json.optLong(info.key(), info.value()));
                } else if (field.isAnnotationPresent(JSONBooleanField.class)) {
                    final JSONBooleanField info = field.getAnnotation(JSONBooleanField.class);
                    field.set(instance, json.optBoolean(info.key(), info.value()));
                } else if (field.isAnnotationPresent(JSONStringField.class)) {
                    final JSONStringField info = field.getAnnotation(JSONStringField.class);
                    field.set(instance, json.optString(info.key(), info.value()));
                } else if (field.isAnnotationPresent(JSONObjectField.class)) {
                    final JSONObjectField info = field.getAnnotation(JSONObjectField.class);
                    final Constructor<?> c = info.type().getDeclaredConstructor(JSONObject.class);
                    // optJSONObject yields null when the key is missing or not an object, so the
                    // constructor must accept null.
                    field.set(instance, c.newInstance(json.optJSONObject(info.key())));
                } else if (field.isAnnotationPresent(JSONObjectArrayField.class)) {
                    final JSONObjectArrayField info = field.getAnnotation(JSONObjectArrayField.class);
                    final Constructor<?> c = info.type().getDeclaredConstructor(JSONObject.class);
                    final List value = new ArrayList();
                    final JSONArray sc = json.optJSONArray(info.key());
                    // A missing or empty array still assigns an empty list, never null.
                    if (sc != null && sc.length() > 0) {
                        for (int i=0;i<sc.length();i++) {
                            // Elements that are not objects reach the constructor as null; a throw
                            // here abandons the list and leaves the field unassigned.
                            value.add(c.newInstance(sc.optJSONObject(i)));
                        }
                    }
                    field.set(instance, value);
                }
            } catch (final Exception e) {
                // The field keeps its previous value, for example when the type has no JSONObject
                // constructor.
                UtilLog.e(e, "<unmarshall> exception field=%s(%s)", field, instance);
            }
        }
    }
}
