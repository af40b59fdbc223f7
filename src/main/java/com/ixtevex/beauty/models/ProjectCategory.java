/*
 * Holds one primary type name with the list of its secondary type names.
 */
package com.ixtevex.beauty.models;

import java.util.List;

/**
 * 模块名称： 项目分类实体类
 */
public class ProjectCategory {
    public String primaryType;
    public List<String> secondaryTypeList;
}
