/*
 * Holds one earnings or spending record as a plain bean; each getter and setter reads or writes
 * its field directly, with no validation or conversion.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * Unset int fields read as 0 and String fields as null, so a fresh instance has mode 0, the
 * recharge type.
 */
public class EarnModel extends BaseModel {
    private int    mode;   //类型  0充值  1产出  2消费
    private String title;  //活动标题
    private String time;   //时间
    /**
     * The amount is kept as text while the per-currency outputs below are ints; symbol carries the
     * sign separately from the amount.
     */
    private String earn;   //产出数量
    private String symbol; //货币符号 + 或则 -
    private String incident;  //事件
    private String createTime;  //创建时间


    /**
     * These four counters are set independently, and nothing here keeps them consistent with earn
     * or mode.
     */
    private int integration;  //钻石产出

    private int contribution; //贡献值

    private int sleepc;   //睡眠币产出

    private int liveness;  //活跃值产出

    private String item;   //物品(红色笔记本)

    /**
     * The score is text, not a number, so callers parse it themselves.
     */
    private String score;   //得分


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEarn() {
        return earn;
    }

    public void setEarn(String earn) {
        this.earn = earn;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public int getContribution() {
        return contribution;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public int getSleepc() {
        return sleepc;
    }

    public void setSleepc(int sleepc) {
        this.sleepc = sleepc;
    }

    public int getLiveness() {
        return liveness;
    }

    public void setLiveness(int liveness) {
        this.liveness = liveness;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Reports false for every instance, whatever the fields hold.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
