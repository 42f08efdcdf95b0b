package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One check-in (clock) item of the clock config. time is the window as "start-end", e.g.
 * "06:00-08:00"; startTime and endTime are its two halves, filled by the caller. type is the clock
 * type sent to the server (1 breakfast, 2 morning reading, 3 early sleep, 4 exercise).
 */
public class PunchModel extends BaseModel {

    private String name;                //打卡名称
    /**
     * Only "start-end" with a single '-' splits cleanly, e.g. "06:00-08:00" into "06:00" and
     * "08:00".
     */
    private String time;                //打卡时间段
    /**
     * Null until the caller splits time.
     */
    private String startTime;           //开始时间
    private String endTime;             //结束时间
    /**
     * Defaults to 0, which is none of the four types, when the item omits it.
     */
    private int    type;                //打卡类型


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
