/*
 * Static reflection helpers: one cuts a class name down to its simple name, the other calls a
 * bean's setter by field name.
 */
package com.lidroid.xutils.ext.util;

import java.lang.reflect.Method;

/**
 * 反射工具：XMLParser 用它取类名并给 bean 的属性赋值
 */
public class BeanUtil {

	/**
	 * 去掉包名，返回类的简单名称
	 */
	public static String removePackName(String className) {
		// With no dot, lastIndexOf returns -1, so the whole name is kept: "a.b.VersionBean" gives
		// "VersionBean", and "VersionBean" stays as it is.
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * 调用 bean 的 set 方法为属性 fieldName 赋值
	 */
	public static void invokeSet(Object bean, String fieldName, Object value) throws Exception {
		// "versionCode" becomes "setVersionCode". An empty fieldName throws at charAt(0).
		String setter = "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
		for (Method method : bean.getClass().getMethods()) {
			// The first public one-argument method with that name wins. If there is none, the call
			// does nothing, and a value of the wrong type makes invoke throw.
			if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
				method.invoke(bean, value);
				return;
			}
		}
	}
}
