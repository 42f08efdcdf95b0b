package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * A delivery address. addId is the address's own id; id is the owner's user id. defaulty is the
 * flag the app edits and sends (1 default, 0 not); defaultStatus is the flag the order screen reads
 * from the address list (1 default).
 */
public class AddressModel extends BaseModel {

    /**
     * This is the owner's id. Use addId wherever a single address must be named.
     */
    private long   id;                  //用户id
    private long   addId;               //地址id
    private String contactName;         //收货人
    private String contactMobile;       //联系电话
    private String province;            //省
    private String city;                //市
    private String region;              //区
    private String detailAddr;          //详细地址
    private int    defaulty;            //是否默认 1是 0否
    private int    defaultStatus;       //默认状态 1默认


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAddId() {
        return addId;
    }

    public void setAddId(long addId) {
        this.addId = addId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public int getDefaulty() {
        return defaulty;
    }

    /**
     * Changing this leaves defaultStatus as it was, so the order screen does not see the change
     * until the list is read again.
     */
    public void setDefaulty(int defaulty) {
        this.defaulty = defaulty;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    /**
     * Set only from the address list. Nothing here keeps it in step with defaulty.
     */
    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
