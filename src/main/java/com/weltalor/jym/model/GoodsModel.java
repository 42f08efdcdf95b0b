package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * A goods entry of the shop. prod is the product number used by the detail, cart and order
 * requests; photo is a path relative to the image host; type is the zone code ("06" VIP, "07"
 * self-run, "08" JinBei exchange).
 */
public class GoodsModel extends BaseModel {

    private long   id;                  //id
    private long   prod;                //商品编号
    private String name;                //名称
    /**
     * The accessor names fix the JSON keys a bean parser fills, so underscore names such as
     * goods_name and s_sale must stay as they are.
     */
    private String goods_name;          //商品名称
    private String photo;               //商品图片
    private double price;               //价格
    private double formerprice;         //售价
    private int    s_sale;              //销量
    private int    stock;               //库存
    private String productSn;           //商品货号
    /**
     * Zone code as text, so compare it with equals against "06", "07" or "08", not as a number.
     */
    private String type;                //专区类型
    /**
     * Held as text; parse it before using it in any sum.
     */
    private String beauty_mark;         //运费


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProd() {
        return prod;
    }

    public void setProd(long prod) {
        this.prod = prod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getFormerprice() {
        return formerprice;
    }

    public void setFormerprice(double formerprice) {
        this.formerprice = formerprice;
    }

    public int getS_sale() {
        return s_sale;
    }

    public void setS_sale(int s_sale) {
        this.s_sale = s_sale;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBeauty_mark() {
        return beauty_mark;
    }

    public void setBeauty_mark(String beauty_mark) {
        this.beauty_mark = beauty_mark;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
