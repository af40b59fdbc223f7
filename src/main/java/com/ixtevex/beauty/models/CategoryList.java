/*
 * Wraps the top-level category list, parsing each "sdata" entry through Category.parse.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryList {

    public List<Category> categoryList;

    public static CategoryList parse(JSONObject object) {
        CategoryList obj = null;
        if (null == object) return obj;

        obj = new CategoryList();

        JSONArray array = object.optJSONArray("sdata");
        // If "sdata" is missing or empty, categoryList stays null; a non-object entry adds null.
        if (null == array || array.length() <= 0) return obj;

        int size = array.length();

        obj.categoryList = new ArrayList<Category>(size);

        for (int i = 0; i < size; i++) {
            obj.categoryList.add(Category.parse(array.optJSONObject(i)));
        }
        return obj;
    }
}
