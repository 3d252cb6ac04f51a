// Stand-in for the UC game SDK shell's parameter base class: @Key fields serialise to JSON.
package cn.gundam.sdk.shell.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class Params {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Key {
		String value();
	}

	/**
	 * The @Key fields of this class and its superclasses; a subclass field wins over a superclass
	 * field of the same name. A Params value becomes a nested object, null values are left out.
	 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		for (Class<?> c = getClass(); c != null && c != Params.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Key key = field.getAnnotation(Key.class);
				if (key == null || field.isSynthetic() || Modifier.isStatic(field.getModifiers())
						|| json.has(key.value())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value instanceof Params) {
						value = ((Params) value).toJsonObject();
					}
					if (value != null) {
						json.put(key.value(), value);
					}
				} catch (IllegalAccessException | JSONException e) {
					// a value JSON cannot hold (NaN, infinity) is left out like a null
				}
			}
		}
		return json;
	}
}
