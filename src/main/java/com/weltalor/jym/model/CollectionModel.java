package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * A collected (favourite) goods entry. Unlike GoodsModel the price comes as text, and the picture
 * is front_photo, a path relative to the image host.
 */
public class CollectionModel extends BaseModel {

    private long   prod;                //商品编号
    private String goods_name;          //商品名称
    /**
     * Must be joined with the image host before loading.
     */
    private String front_photo;         //商品图片
    /**
     * Text, so it shows as sent. Parse it before doing any arithmetic.
     */
    private String formerprice;         //价格
    private int    s_sale;              //销量


    public long getProd() {
        return prod;
    }

    public void setProd(long prod) {
        this.prod = prod;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getFront_photo() {
        return front_photo;
    }

    public void setFront_photo(String front_photo) {
        this.front_photo = front_photo;
    }

    public String getFormerprice() {
        return formerprice;
    }

    public void setFormerprice(String formerprice) {
        this.formerprice = formerprice;
    }

    public int getS_sale() {
        return s_sale;
    }

    public void setS_sale(int s_sale) {
        this.s_sale = s_sale;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
