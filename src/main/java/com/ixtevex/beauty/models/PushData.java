package com.ixtevex.beauty.models;

/**
 * 模块名称： 推送消息对象
 */
public class PushData {

    public String id; // 推送消息id

    public String title; // 消息头

    public String content; // 消息内容

    public String url; // 链接地址

    public String userId; // 接收者id

    /**
     * Routing key for the push target. Only the listed strings are documented; any other value is
     * passed through unchecked.
     */
    public String flag; // wap：跳转html网页
                        // news:咨询
                        // hospital_list：医院列表
                        // hospital_info：医院信息
                        // category_list:项目列表
                        // project_info:项目详情
                        // person: 个人信息
                        // reservation_list:预约订单列表
                        // reservation_info:预约信息

}
