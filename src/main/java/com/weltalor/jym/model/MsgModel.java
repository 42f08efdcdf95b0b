package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One message. mode is its category: 1 order, 2 account, 3 system.
 */
public class MsgModel extends BaseModel {

    /**
     * Defaults to 0, outside the three categories, when the reply omits it.
     */
    private int mode;                   //消息类型 1订单通知 2账户通知 3系统消息


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
