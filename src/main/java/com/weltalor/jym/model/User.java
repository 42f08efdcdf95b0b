/*
 * Holds the account fields of the logged-in user as plain values with accessors. There is no
 * validation and no derived state, so any rule about the values is left to the screens that read
 * them.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * The mall account of the logged-in user, as returned by the user request. gender 0 means not
 * set.
 */
public class User extends BaseModel {

    /**
     * The primitive default 0 stands in until the reply fills it, so an unfilled User cannot be
     * told apart from one whose id really is 0.
     */
    private long   id;                  //id
    private String username;            //用户名
    private String nickname;            //昵称
    private String phone;               //手机号
    private String icon;                //头像
    private String birthday;            //生日
    /**
     * Kept as free text, so its meaning depends on the server's wording.
     */
    private String status;              //状态
    /**
     * An int, so its default of 0 is the "not set" value described above.
     */
    private int    gender;              //性别


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    protected boolean isCorrect() {
        return false;
    }
}
