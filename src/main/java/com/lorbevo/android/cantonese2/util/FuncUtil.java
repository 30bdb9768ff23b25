/*
 * Turns a list of objects into a list of field-name to field-value maps, reading each object's
 * instance fields by reflection. It also reads one JSON value, treating a missing key and JSON
 * null alike.
 */
package com.lorbevo.android.cantonese2.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FuncUtil {

	/**
	 * 把对象列表转为SimpleAdapter用的Map列表：每个对象的字段名对应字段值；null得null。
	 */
	public static List<Map<String, Object>> toMapList(List<?> list) {
		if (list == null) {
			return null;
		}
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for (Object object : list) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Walks up to Object, so inherited fields are included; a superclass field with the
			// same name as a subclass field is read later and overwrites it in the map.
			for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					// Static fields and compiler-made synthetic fields are not per-object data, so
					// they are left out.
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					try {
						map.put(field.getName(), field.get(object));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			mapList.add(map);
		}
		return mapList;
	}

	/**
	 * 取JSON中的值；没有该键或值为JSON的null时返回null。
	 */
	public static Object getValues(JSONObject jsonObject, String key) {
		// isNull is true both for an absent key and for JSONObject.NULL, so callers get plain null
		// in either case.
		return jsonObject.isNull(key) ? null : jsonObject.opt(key);
	}
}
