// Stand-in for the UC game SDK shell's JSON helper: parses text and fills @Key fields from JSON.
package cn.gundam.sdk.shell.util;

import cn.gundam.sdk.shell.param.Params;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static JSONObject parseJson(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Null when the text is no JSON object or a value does not fit its field. */
	public static <T> T fromJson(String text, Class<T> type) {
		JSONObject json = parseJson(text);
		return json == null ? null : fromJsonObject(json, type);
	}

	/** The array's objects that convert; other elements are left out. */
	public static <T> List<T> fromJsonArray(JSONArray array, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			T item = json == null ? null : fromJsonObject(json, type);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	private static <T> T fromJsonObject(JSONObject json, Class<T> type) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T item = constructor.newInstance();
			for (Class<?> c = type; c != null && c != Params.class && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					Params.Key key = field.getAnnotation(Params.Key.class);
					if (key == null || Modifier.isStatic(field.getModifiers()) || json.isNull(key.value())) {
						continue;
					}
					field.setAccessible(true);
					field.set(item, valueOf(json, key.value(), field.getType()));
				}
			}
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	private static Object valueOf(JSONObject json, String name, Class<?> type) throws JSONException {
		if (type == int.class || type == Integer.class)
			return json.getInt(name);
		if (type == long.class || type == Long.class)
			return json.getLong(name);
		if (type == boolean.class || type == Boolean.class)
			return json.getBoolean(name);
		if (type == double.class || type == Double.class)
			return json.getDouble(name);
		if (type == String.class)
			return json.getString(name);
		if (Params.class.isAssignableFrom(type)) {
			Object nested = fromJsonObject(json.getJSONObject(name), type);
			if (nested == null)
				throw new JSONException(name + " does not fit " + type.getName());
			return nested;
		}
		return json.get(name);
	}
}
