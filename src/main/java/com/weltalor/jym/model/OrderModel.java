/*
 * Holds one order as plain fields with accessors and no logic of its own, plus a nested list of
 * its goods lines in list2. Screens read and write it through the getters and setters only;
 * nothing here keeps the fields consistent with one another. For example, status is an independent
 * int, and setting orderStatus does not change it. Money values are doubles, while the goods lines
 * keep their unit price as text, so any arithmetic across the two needs a conversion first.
 */
package com.weltalor.jym.model;

import java.io.Serializable;
import java.util.List;

import zuo.biao.library.base.BaseModel;

/**
 * One order. orderStatus is what the server sends (a label such as "待付款" or its code "1");
 * status is the local state the list screen derives from it. For a real-name verification fee the
 * order only carries realName_name, realName_IDCard and realPayment.
 */
public class OrderModel extends BaseModel {

    private String      orderId;        //订单id
    private String      orderSn;        //支付订单号
    /**
     * The value can arrive either as a label or as a numeric code, so any check against it has to
     * accept both forms of the same state.
     */
    private String      orderStatus;    //订单状态(文字或编号)
    /**
     * Until a screen sets it, this holds the int default 0, which by the codes above reads as
     * awaiting payment.
     */
    private int         status;         //本地状态 0待付款 1待发货 2待收货 3已完成 4交易关闭 6申请失败 7同意退货 8申请中 9已退货
    /**
     * Defaults to 0, which matches none of the listed payment codes, so an order with no payment
     * type set is not mistaken for any method.
     */
    private int         paymentType;    //支付方式 1微信 2支付宝 4金贝兑换
    /**
     * The goods total, fees, cash paid and JinBei paid are separate fields; none of them is
     * computed from the others here.
     */
    private double      amount;         //商品总额
    private double      distributionfee; //运费
    private double      realPayment;    //实付金额
    private double      pay_jinbei;     //支付金贝
    /**
     * Stored apart from list2, so it need not equal the sum of the lines' num values.
     */
    private int         snum;           //商品数量
    private String      contactName;    //收货人
    private String      contactMobile;  //联系电话
    private String      contactAddr;    //省市区
    private String      detailAddr;     //详细地址
    private String      note;           //备注
    private String      orderDate;      //下单时间
    private String      tracking_num;   //物流单号
    private String      realName_name;  //实名认证姓名
    private String      realName_IDCard; //实名认证身份证号
    /**
     * Stays null until it is set, so callers must check for null before iterating an order that
     * came without goods lines.
     */
    private List<Goods> list2;          //商品列表


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDistributionfee() {
        return distributionfee;
    }

    public void setDistributionfee(double distributionfee) {
        this.distributionfee = distributionfee;
    }

    public double getRealPayment() {
        return realPayment;
    }

    public void setRealPayment(double realPayment) {
        this.realPayment = realPayment;
    }

    public double getPay_jinbei() {
        return pay_jinbei;
    }

    public void setPay_jinbei(double pay_jinbei) {
        this.pay_jinbei = pay_jinbei;
    }

    public int getSnum() {
        return snum;
    }

    public void setSnum(int snum) {
        this.snum = snum;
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

    public String getContactAddr() {
        return contactAddr;
    }

    public void setContactAddr(String contactAddr) {
        this.contactAddr = contactAddr;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getTracking_num() {
        return tracking_num;
    }

    public void setTracking_num(String tracking_num) {
        this.tracking_num = tracking_num;
    }

    public String getRealName_name() {
        return realName_name;
    }

    public void setRealName_name(String realName_name) {
        this.realName_name = realName_name;
    }

    public String getRealName_IDCard() {
        return realName_IDCard;
    }

    public void setRealName_IDCard(String realName_IDCard) {
        this.realName_IDCard = realName_IDCard;
    }

    public List<Goods> getList2() {
        return list2;
    }

    public void setList2(List<Goods> list2) {
        this.list2 = list2;
    }

    /**
     * One goods line of an order. price and productId come as text.
     */
    public static class Goods implements Serializable {

        /**
         * Kept as a String, while GoodsModel.prod is a long, so matching the two needs a
         * conversion of one side.
         */
        private String productId;           //商品编号
        private String productName;         //商品名称
        private String headImg;             //商品图片
        /**
         * Kept as text: a value such as "12.50" must go through Double.parseDouble before it is
         * multiplied by num. A null value, or text that is not a number, makes that parse throw.
         */
        private String price;               //单价
        private int    num;                 //数量

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }

    @Override
    protected boolean isCorrect() {
        return false;
    }
}
