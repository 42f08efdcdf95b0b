/*
 * Holds one fan entry: phone, avatar address, verification flag, a fractional score and a fan
 * count, each reached through a getter and setter pair.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One fan (invited user) in the fans list.
 */
public class FansModel extends BaseModel {

    private String telephone;           //手机号
    private String headImg;             //头像地址
    private int    if_auth;             //是否实名认证 1是
    /**
     * A fractional value, so it is stored as a double, unlike the integer flag above.
     */
    private double three_sleep;         //粉丝优眠度
    /**
     * Kept as text exactly as delivered rather than as a number, so any caller that needs a count
     * must parse it first.
     */
    private String fans_peoplenum;      //粉丝人数


    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public int getIf_auth() {
        return if_auth;
    }

    public void setIf_auth(int if_auth) {
        this.if_auth = if_auth;
    }

    public double getThree_sleep() {
        return three_sleep;
    }

    public void setThree_sleep(double three_sleep) {
        this.three_sleep = three_sleep;
    }

    public String getFans_peoplenum() {
        return fans_peoplenum;
    }

    public void setFans_peoplenum(String fans_peoplenum) {
        this.fans_peoplenum = fans_peoplenum;
    }

    @Override
    protected boolean isCorrect() {
        return false;
    }
}
