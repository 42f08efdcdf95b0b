/*
 * Holds one cart line for the cart and order screens. ShoppingCartActivity fills it by
 * JSON.parseArray on each cart reply, so every field name must match its reply key. The cart reads
 * price, num and select for its totals and cartId for deletion.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One shopping-cart line, also used for a single product bought directly. amount, score and
 * score_pay come from the order quote; select is the local check state of the cart row.
 */
public class ShoppingCartModel extends BaseModel {

    /**
     * Sent as the cartId parameter of a delete request, so it identifies the line on the server.
     */
    private long    cartId;             //购物车id
    private long    productId;          //商品编号
    private String  p_name;             //商品名称
    private String  photo;              //商品图片
    private String  productSn;          //商品货号
    /**
     * Holds raw JSON array text and is not parsed here; a reader must parse it before use.
     */
    private String  productAttr;        //商品规格 JSON数组
    private String  type;               //专区类型
    private int     num;                //数量
    /**
     * The cart total multiplies this by num for every selected line.
     */
    private double  price;              //单价
    private String  beauty_mark;        //运费
    /**
     * Stays 0 until a quote fills it, because the cart list reply is not where it comes from.
     */
    private double  amount;             //订单金额
    private double  score;              //可用金贝
    private double  score_pay;          //金贝抵扣金额
    /**
     * Not part of the reply: each reload builds new models, so a reload starts with every line
     * unselected.
     */
    private boolean select;             //是否选中


    public long getCartId() {
        return cartId;
    }

    public void setCartId(long cartId) {
        this.cartId = cartId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getProductAttr() {
        return productAttr;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getBeauty_mark() {
        return beauty_mark;
    }

    public void setBeauty_mark(String beauty_mark) {
        this.beauty_mark = beauty_mark;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getScore_pay() {
        return score_pay;
    }

    public void setScore_pay(double score_pay) {
        this.score_pay = score_pay;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    protected boolean isCorrect() {
        return false;
    }
}
