/*
 * Holds one task's data as a plain bean whose getters and setters read and write fields directly,
 * with no validation. The first group of fields is package-private, so code in the same package
 * can also reach them without the accessors. The later group is private.
 */
package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

public class TaskModel extends BaseModel {

    String name;//任务名称

    /**
     * Defaults to 0, so a fresh instance reads as an ordinary task rather than type 1.
     */
    int mode;//任务分类  0普通任务   1星悦公约

    int tag;//任务标签

    /**
     * flagAva, flagShow and flagGive are ints, not booleans, so their meaning rests on the numbers
     * callers store.
     */
    int flagAva;//发布置顶标签

    int award;//赠送发布数量

    /**
     * This field is separate from sleep_number below, which holds a double, and the setters do not
     * keep the two in step.
     */
    int sleepC;//睡眠币奖励

    /**
     * period here and cycle and cycle_type below are independent fields, and none is derived from
     * another.
     */
    int period;//星悦公约周期

    int integration;//钻石奖励

    String createTime;//任务创建时间

    String url;//任务图片地址

    int flagShow;//是否展示

    int flagGive;//发布权益是否赠送

    /**
     * Nothing here ties num to limitNum; each setter stores its value as given.
     */
    int limitNum;//星悦公约限制人数

    int num;//星悦公约参与人数

    int dreamTaskId;//星悦公约编号

    private String dreamer_name; //梦想家名称
    /**
     * The cycle type is text, so the values 1, 2 and 3 arrive as the strings "1", "2" and "3" and
     * are compared as strings.
     */
    private String cycle_type;   //任务周期类型 1天 2周 3月
    private String  give;   //售卖规则
    /**
     * These amounts are doubles, unlike the int rewards above, so fractional values are kept.
     */
    private double kimbe;        //交易情况
    private double reward;       //提成回馈显示
    private double sleep_number;  //睡眠币


    private  int cycle;          //任务周期

    private String dreamer_level; //梦想家等级

    private String icon;          //任务图标

    /**
     * task_type is unrelated in code to mode; both are plain ints with default 0.
     */
    private int task_type;       //任务类型



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getFlagAva() {
        return flagAva;
    }

    public void setFlagAva(int flagAva) {
        this.flagAva = flagAva;
    }

    public int getAward() {
        return award;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public int getSleepC() {
        return sleepC;
    }

    public void setSleepC(int sleepC) {
        this.sleepC = sleepC;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getIntegration() {
        return integration;
    }

    public void setIntegration(int integration) {
        this.integration = integration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFlagShow() {
        return flagShow;
    }

    public void setFlagShow(int flagShow) {
        this.flagShow = flagShow;
    }

    public int getFlagGive() {
        return flagGive;
    }

    public void setFlagGive(int flagGive) {
        this.flagGive = flagGive;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDreamTaskId() {
        return dreamTaskId;
    }

    public void setDreamTaskId(int dreamTaskId) {
        this.dreamTaskId = dreamTaskId;
    }

    public String getDreamer_name() {
        return dreamer_name;
    }

    public void setDreamer_name(String dreamer_name) {
        this.dreamer_name = dreamer_name;
    }

    public String getCycle_type() {
        return cycle_type;
    }

    public void setCycle_type(String cycle_type) {
        this.cycle_type = cycle_type;
    }

    public double getKimbe() {
        return kimbe;
    }

    public void setKimbe(double kimbe) {
        this.kimbe = kimbe;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getSleep_number() {
        return sleep_number;
    }

    public void setSleep_number(double sleep_number) {
        this.sleep_number = sleep_number;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getDreamer_level() {
        return dreamer_level;
    }

    public void setDreamer_level(String dreamer_level) {
        this.dreamer_level = dreamer_level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }

    /**
     * Reports false for every instance, whatever the fields hold.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
