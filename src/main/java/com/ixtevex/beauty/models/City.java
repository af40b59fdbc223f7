/*
 * Plain holder for a region's province id, area id and name.
 */
package com.ixtevex.beauty.models;

public class City {

    public String provinceId;

    public String areaId;//区域id

    public String name;//区域名称

}
