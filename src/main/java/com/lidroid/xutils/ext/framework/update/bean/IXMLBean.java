package com.lidroid.xutils.ext.framework.update.bean;

import java.io.Serializable;

/**
 * @Description: 解析xml后返回的实体类 的基类
 * 
 */
public interface IXMLBean extends Serializable{

}
