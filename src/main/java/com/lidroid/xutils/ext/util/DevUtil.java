package com.lidroid.xutils.ext.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <br/>
 * DevUtil：开发工具 类名 com.lidroid.xutils.ext.util.DevUtil
 */
public class DevUtil {
	/**
	 * 
	 * <br/>
	 * setDialogCanCancel: 设置对话框是否可以取消 <br/>
	 * <br/>
	 * 如果关联Activity结束时，Dialog也将结束。对正在显示Dialog状态进行判断，消去应用奔溃的隐患
	 * 
	 * @param dialog
	 * @param isShow
	 *            true: 显示， false： 不显示
	 * ================================================
	 */
	public static boolean setDialogCanCancel(DialogInterface dialog,
			boolean isShow) {
		// 如果关联Activity结束时，Dialog也将结束。对正在显示Dialog状态进行判断，消去应用奔溃的隐患
		try {
			// Looks up the field on the direct superclass only, so the dialog's class must be a
			// direct subclass of the class that declares mShowing. Any reflection failure is
			// printed and false is returned.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为isShow，false表示对话框已关闭
			field.set(dialog, isShow);
			// Setting mShowing to false makes the framework believe the dialog is already closed,
			// so it stays open after a button click; setting it back to true lets it close again.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过反射, 获得定义 Class 时声明的父类的范型参数的类型. 如public BookManager extends
	 * GenricManager<Book>
	 * 
	 * @param clazz
	 * 类对象 The class to introspect
	 * @param index
	 * the Index of the generic ddeclaration,start from 0.
	 */
	@SuppressWarnings("unchecked")
	public static Class<Object> getSuperClassGenricType(Class clazz, int index) {

		// Only the immediate superclass is inspected. For example, BookManager extends
		// GenricManager<Book> gives Book at index 0.
		Type genType = clazz.getGenericSuperclass();

		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}

		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();

		if (index >= params.length || index < 0) {
			return Object.class;
		}

		// Type variables and nested parameterized types such as List<String> are not Class
		// instances, so they fall back to Object.class.
		if (!(params[index] instanceof Class)) {
			return Object.class;
		}

		return (Class) params[index];
	}

	/**
	 * 
	 * 根据包路径生成view
	 * 
	 * @param mctx
	 * @param resName
	 * @return
	 * @throws XmlPullParserException
	 */
	@Deprecated
	public static View getViewWithPackage(Context mctx, String resName)
			throws XmlPullParserException {
		// The layout XML is read as a classpath resource. LayoutInflater normally expects
		// precompiled binary XML, so inflating raw XML may not work on a device.
		InputStream is = mctx.getClassLoader().getResourceAsStream(resName);
		XmlPullParser newPullParser = Xml.newPullParser();
		newPullParser.setInput(is, "UTF-8");
		LayoutInflater inflater = LayoutInflater.from(mctx);
		return inflater.inflate(newPullParser, null);
	}
}
