/*
 * Parses a two-level category tree from JSON. parse reads the parent's id and title, then builds
 * child Category objects that carry only an id and a name from the "data" array; icon is never set
 * here.
 */
package com.ixtevex.beauty.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带子类别的一级分类
 */
public class Category {

    /**
     * 一级分类id
     */
    public int id;

    /**
     * 一级分类名称
     */
    public String name;

    public Bitmap icon;//图标

    /**
     * 二级分类列表
     */
    public List<Category> categoryList;//如果是单独的二级分类，就只有第二级的id和名称，如果是一级父分类，就包含第二级子分类的列表

    public static Category parse(JSONObject object) {
        Category category = null;
        // Null input returns null.
        if (null == object) return category;

        category = new Category();

        category.id = object.optInt("id", 0);
        category.name = object.optString("title", "");
        JSONArray array = object.optJSONArray("data");
        // With no "data" array, or an empty one, categoryList stays null rather than empty, so
        // callers must null-check it.
        if (null == array || array.length() <= 0) return category;

        int size = array.length();
        JSONObject subObject = null;

        category.categoryList = new ArrayList<Category>(size);

        for (int i = 0; i < size; i++) {
            subObject = array.optJSONObject(i);
            Category subCategory = new Category();
            // Missing keys default to id 0 and name "".
            subCategory.id = subObject.optInt("id", 0);
            subCategory.name = subObject.optString("title", "");

            category.categoryList.add(subCategory);
        }
        return category;
    }
}
