/*
 * Fills a bean from flat XML by reflection. A start tag whose name matches the class's simple
 * name, ignoring case, creates the bean. Each later start tag that matches a declared field name
 * has its text set through BeanUtil.invokeSet, and int fields are parsed with a default of 0. The
 * result is null if no matching root element is found.
 */
package com.lidroid.xutils.ext.util;

import android.util.Xml;

import com.lidroid.xutils.ext.framework.update.bean.IXMLBean;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;

/**
 * <br/>
 * XMLParser 类名 com.lidroid.xutils.ext.util.XMLParser
 */
public class XMLParser {
	private static final String ENCODING = "UTF-8";

	/**
	 * 
	 * parse: xml解析方法<br/>
	 * 
	 * @param inputStream
	 * @param clz
	 * @return ================================================
	 * @throws Exception
	 */
	public static <T extends IXMLBean> T parse(InputStream inputStream,
			Class<T> clz) throws Exception {
		if (inputStream == null) {
			throw new NullPointerException("开发人员注意！请检查外网xml文件是否存在！");
		}
		T xmlBean = null;
		// xml解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		// xml中的根标签的名字
		String className = BeanUtil.removePackName(clz.getName());
		// Only fields declared on clz itself are matched; inherited fields are never set.
		Field[] fields = clz.getDeclaredFields();
		xmlParser.setInput(inputStream, ENCODING);
		int evtType = xmlParser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			// getName is null for events other than tags, but tag is read only inside START_TAG.
			String tag = xmlParser.getName();
			switch (evtType) {
			case XmlPullParser.START_TAG:
				// If the root name appears again, a new instance replaces the earlier one and its
				// set values are lost.
				if (tag.equalsIgnoreCase(className)) {
					xmlBean = (T) Class.forName(clz.getName()).newInstance();
				} else if (xmlBean != null) {
					for (int i = 0; i < fields.length; i++) {
						if (tag.equalsIgnoreCase(fields[i].getName())) {
							// Only the primitive int prints as "int"; an Integer field prints as
							// "class java.lang.Integer" and takes the String path.
							if ("int".equals(fields[i].getType().toString())) {
								// nextText moves the parser to the END_TAG, so the next() call
								// continues after this element; for example, <count>abc</count> on
								// an int field sets 0.
								BeanUtil.invokeSet(xmlBean, fields[i]
										.getName(), parseInt(
										xmlParser.nextText(), 0));
							} else {
								BeanUtil.invokeSet(xmlBean, fields[i]
										.getName(), xmlParser.nextText());
							}
							break;
						}
					}
				}
				break;
			}
			evtType = xmlParser.next();
		}
		return xmlBean;
	}

	/**
	 * 
	 * parseInt:将string转成int<br/>
	 * 
	 * @param str
	 * @param defValue
	 *            表示转换异常时的int返回的值
	 * @return ================================================
	 */
	private static int parseInt(String str, int defValue) {
		try {
			// Same fallback as ValueUtil.toInt: on null or malformed text the default is returned
			// unchanged.
			defValue = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}
}
