/*
 * Holds one punch-in record as a plain bean with direct getters and setters and no validation.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

public class PunchRecordModel extends BaseModel {

    /**
     * Level, punch time and week number are all text, so any formatting or parsing is left to
     * callers.
     */
    private String dreamer_level;    //梦想家等级
    private String clock_time;       //打卡时间
    private String week_num;         //第几周打卡
    private String createTime;       //创建时间
    /**
     * Reads as 0 until set.
     */
    private int    integration;      //钻石产出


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

    public String getClock_time() {
        return clock_time;
    }

    public void setClock_time(String clock_time) {
        this.clock_time = clock_time;
    }

    public String getWeek_num() {
        return week_num;
    }

    public void setWeek_num(String week_num) {
        this.week_num = week_num;
    }

    public String getDreamer_level() {
        return dreamer_level;
    }

    public void setDreamer_level(String dreamer_level) {
        this.dreamer_level = dreamer_level;
    }

    /**
     * Reports false for every instance, whatever the fields hold.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }

}
