/*
 * A serializable ad record filled from JSON by parseAppInfo, with a getter and setter for each
 * field. parseAppInfo returns null for null input. Otherwise it reads the id, image URL and size,
 * action and action URL, and builds mApkInfo with a.a from an "appinfo" object when one is
 * present. parseAppInfo does not read screen or type, so those stay 0 unless set.
 */
package com.qihoo.gamead.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class AdInfo
  implements Serializable
{
  private static final long serialVersionUID = -4042205152653958117L;
  /**
   * The defaults are empty strings and zeros, so a new AdInfo holds no null string until a setter
   * is given null.
   */
  private String action = "";
  private String action_url = "";
  private long ad_content_id = 0L;
  private int img_height = 0;
  private String img_url = "";
  private int img_width = 0;
  private int screen = 0;
  private int type = 0;
  /**
   * Stays null when the JSON has no "appinfo" object.
   */
  private a mApkInfo = null;
  
  public static AdInfo parseAppInfo(JSONObject data)
  {
    AdInfo info;
    if (data == null) {
      info = null;
    }
    else
    {
      info = null;
      // If anything after construction throws, such as a.a, the partly filled object is still
      // returned rather than null.
      try
      {
        info = new AdInfo();
        // The opt getters do not throw on a missing key: absent numbers read as 0 and absent
        // strings as "", which matches the field defaults.
        info.ad_content_id = data.optLong("ad_content_id");
        info.img_url = data.optString("img_url");
        info.action = data.optString("action");
        info.action_url = data.optString("action_url");
        info.img_height = data.optInt("img_height");
        info.img_width = data.optInt("img_width");
        JSONObject appInfo = data.optJSONObject("appinfo");
        if (appInfo != null) {
          info.mApkInfo = a.a(appInfo.toString());
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return info;
  }
  
  public String getAction()
  {
    return this.action;
  }
  
  public String getAction_url()
  {
    return this.action_url;
  }
  
  public long getAd_content_id()
  {
    return this.ad_content_id;
  }
  
  public int getImg_height()
  {
    return this.img_height;
  }
  
  public String getImg_url()
  {
    return this.img_url;
  }
  
  public int getImg_width()
  {
    return this.img_width;
  }
  
  public int getScreen()
  {
    return this.screen;
  }
  
  public int getType()
  {
    return this.type;
  }
  
  public a getmApkInfo()
  {
    return this.mApkInfo;
  }
  
  public void setAction(String action)
  {
    this.action = action;
  }
  
  public void setAction_url(String action_url)
  {
    this.action_url = action_url;
  }
  
  /**
   * Takes an int while the field is a long, so ids beyond int range can be set only through
   * parseAppInfo.
   */
  public void setAd_content_id(int ad_content_id)
  {
    this.ad_content_id = ad_content_id;
  }
  
  public void setImg_height(int img_height)
  {
    this.img_height = img_height;
  }
  
  public void setImg_url(String img_url)
  {
    this.img_url = img_url;
  }
  
  public void setImg_width(int img_width)
  {
    this.img_width = img_width;
  }
  
  public void setScreen(int screen)
  {
    this.screen = screen;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setmApkInfo(a mApkInfo)
  {
    this.mApkInfo = mApkInfo;
  }
}
