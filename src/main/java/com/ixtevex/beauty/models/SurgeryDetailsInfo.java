package com.ixtevex.beauty.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 手术记录详情
 * 
 * @ClassName: SurgeryDetailsInfo
 * 
 */
public class SurgeryDetailsInfo implements Serializable {

    /**
     * Fixed value, so instances serialized before a field change can still be read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @Fields id : 手术id
     */
    String id;
    /**
     * @Fields type : 1待评论,2已经评价
     */
    String type;
    /**
     * @Fields yid : 医院id
     */
    String yid;
    /**
     * @Fields opttitle : 手术标题
     */
    String opttitle;
    /**
     * @Fields optprice : 手术价格
     */
    String optprice;
    /**
     * @Fields optcat : 手术分类
     */
    String optcat;
    /**
     * @Fields opttime : 手术时间
     */
    String opttime;
    /**
     * @Fields optdoctor : 手术医生
     */
    String optdoctor;
    /**
     * @Fields optimg : 手术图片
     */
    String optimg;
    /**
     * @Fields status : 手术状态
     */
    String status;
    /**
     * @Fields note : 手术描述
     */
    String note;
    /**
     * @Fields hostitle : 所属医院名称
     */
    String hostitle;
    String flag;

    /**
     * @return the flag
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @param flag
     *            the flag to set
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the yid
     */
    public String getYid() {
        return yid;
    }

    /**
     * @param yid
     *            the yid to set
     */
    public void setYid(String yid) {
        this.yid = yid;
    }

    /**
     * @return the opttitle
     */
    public String getOpttitle() {
        return opttitle;
    }

    /**
     * @param opttitle
     *            the opttitle to set
     */
    public void setOpttitle(String opttitle) {
        this.opttitle = opttitle;
    }

    /**
     * @return the optprice
     */
    public String getOptprice() {
        return optprice;
    }

    /**
     * @param optprice
     *            the optprice to set
     */
    public void setOptprice(String optprice) {
        this.optprice = optprice;
    }

    /**
     * @return the optcat
     */
    public String getOptcat() {
        return optcat;
    }

    /**
     * @param optcat
     *            the optcat to set
     */
    public void setOptcat(String optcat) {
        this.optcat = optcat;
    }

    /**
     * @return the opttime
     */
    public String getOpttime() {
        return opttime;
    }

    /**
     * @param opttime
     *            the opttime to set
     */
    public void setOpttime(String opttime) {
        this.opttime = opttime;
    }

    /**
     * @return the optdoctor
     */
    public String getOptdoctor() {
        return optdoctor;
    }

    /**
     * @param optdoctor
     *            the optdoctor to set
     */
    public void setOptdoctor(String optdoctor) {
        this.optdoctor = optdoctor;
    }

    /**
     * @return the optimg
     */
    public String getOptimg() {
        return optimg;
    }

    /**
     * @param optimg
     *            the optimg to set
     */
    public void setOptimg(String optimg) {
        this.optimg = optimg;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }

    /**
     * @param note
     *            the note to set
     */
    public void setNote(String note) {
        this.note = note;
    }

    /**
     * @return the hostitle
     */
    public String getHostitle() {
        return hostitle;
    }

    /**
     * @param hostitle
     *            the hostitle to set
     */
    public void setHostitle(String hostitle) {
        this.hostitle = hostitle;
    }

    /**
     * Returns null only for a null object. All values are read from the nested "data" object, not
     * the top level, and each defaults to "" when its key is missing.
     */
    public static SurgeryDetailsInfo parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        JSONObject arr = obj.optJSONObject("data");
        if (arr == null) {
            arr = new JSONObject();
        }
        SurgeryDetailsInfo information = new SurgeryDetailsInfo();
        information.setId(arr.optString("id", ""));
        // Only the values 1 and 2 are described for type, and they are kept as strings. Compare
        // them as "1" and "2", not as numbers.
        information.setType(arr.optString("type", ""));
        information.setYid(arr.optString("yid", ""));
        information.setOpttitle(arr.optString("opttitle", ""));
        // Price and time are stored as the raw strings from the response, with no parsing or unit
        // change here, unlike the "000" suffix the Shake models add to timestamps.
        information.setOptprice(arr.optString("optprice", ""));
        information.setOptcat(arr.optString("optcat", ""));
        information.setOpttime(arr.optString("opttime", ""));
        information.setOptdoctor(arr.optString("optdoctor", ""));
        information.setOptimg(arr.optString("optimg", ""));
        information.setStatus(arr.optString("status", ""));
        information.setNote(arr.optString("note", ""));
        information.setHostitle(arr.optString("hostitle", ""));
        // flag is read like the other fields but carries no documented meaning in this class.
        information.setFlag(arr.optString("flag", ""));
        return information;
    }
}
