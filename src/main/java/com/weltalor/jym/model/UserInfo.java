/*
 * Holds the profile and account figures of one user as a plain bean; each getter and setter reads
 * or writes its field directly, with no validation or conversion.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

public class UserInfo extends BaseModel {

    private String  name;  //用户名字
    private String telephone; //账号
    /**
     * userId (long) and user_id (String) are separate fields; setting one leaves the other
     * unchanged, so callers fill whichever one they read.
     */
    private long userId;     //id
    private String user_id;  //用户id
    private String headImg;  //头像地址

    /**
     * Kept as plain text in memory and returned unchanged by its getter.
     */
    private String custom_pwd; //自定义密码

    /**
     * level_name and member_level are separate strings, and nothing here relates one to the other.
     */
    private String level_name;     // 会员等级

    private String member_level;   //会员店等级

    /**
     * Application statuses are text, so status codes are compared as strings.
     */
    private String mall_status;   //申请星悦家状态

    private String merchant_status; //申请星悦商家状态

    /**
     * Reads as 0 until set.
     */
    private int cartNum;     //购物车商品数量

    private String service_tel;

    /**
     * The balances and counts from here on are stored as strings, so arithmetic needs parsing; a
     * value such as "12.5" stays exactly as received.
     */
    private String jinbei_number;  //金贝数量
    private String sell_jinbei;    //售卖金贝

    private String active;       //自律值
    private String sleep_number; //睡眠币
    private String fans_dream;   //粉丝梦想
    private String star_dream;   //星光梦想
    private String alliance_dream;//联盟梦想
    private String contribution;  //贡献值，累计贡献值
    private String fans_peoplenum; //粉丝人数

    /**
     * These flags and sex are ints that default to 0, and the code defines no mapping of their
     * values.
     */
    private int if_auth;   //是否身份实名认证

    private int if_vip;    //是否oscar(是否金贝)

    private int sex;       //性别

    /**
     * The birthday is free text, and no date format is enforced.
     */
    private String birthday; //生日

    /**
     * nickname and name are independent, and neither falls back to the other.
     */
    private String nickname; //昵称


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCustom_pwd() {
        return custom_pwd;
    }

    public void setCustom_pwd(String custom_pwd) {
        this.custom_pwd = custom_pwd;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getMall_status() {
        return mall_status;
    }

    public void setMall_status(String mall_status) {
        this.mall_status = mall_status;
    }

    public String getMerchant_status() {
        return merchant_status;
    }

    public void setMerchant_status(String merchant_status) {
        this.merchant_status = merchant_status;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public String getService_tel() {
        return service_tel;
    }

    public void setService_tel(String service_tel) {
        this.service_tel = service_tel;
    }

    public String getJinbei_number() {
        return jinbei_number;
    }

    public void setJinbei_number(String jinbei_number) {
        this.jinbei_number = jinbei_number;
    }

    public String getSell_jinbei() {
        return sell_jinbei;
    }

    public void setSell_jinbei(String sell_jinbei) {
        this.sell_jinbei = sell_jinbei;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSleep_number() {
        return sleep_number;
    }

    public void setSleep_number(String sleep_number) {
        this.sleep_number = sleep_number;
    }

    public String getFans_dream() {
        return fans_dream;
    }

    public void setFans_dream(String fans_dream) {
        this.fans_dream = fans_dream;
    }

    public String getStar_dream() {
        return star_dream;
    }

    public void setStar_dream(String star_dream) {
        this.star_dream = star_dream;
    }

    public String getAlliance_dream() {
        return alliance_dream;
    }

    public void setAlliance_dream(String alliance_dream) {
        this.alliance_dream = alliance_dream;
    }

    public String getContribution() {
        return contribution;
    }

    public void setContribution(String contribution) {
        this.contribution = contribution;
    }

    public String getFans_peoplenum() {
        return fans_peoplenum;
    }

    public void setFans_peoplenum(String fans_peoplenum) {
        this.fans_peoplenum = fans_peoplenum;
    }

    public int getIf_auth() {
        return if_auth;
    }

    public void setIf_auth(int if_auth) {
        this.if_auth = if_auth;
    }

    public int getIf_vip() {
        return if_vip;
    }

    public void setIf_vip(int if_vip) {
        this.if_vip = if_vip;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Reports false for every instance, whatever the fields hold.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
