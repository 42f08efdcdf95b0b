package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One message category row. mode is the category (1 order, 2 account, 3 system); unRead marks
 * that it holds unread messages.
 */
public class MsgTypeModel extends BaseModel {

    /**
     * Uses the same 1, 2, 3 codes as MsgModel.mode.
     */
    private int     mode;               //消息类型 1订单通知 2账户通知 3系统消息
    /**
     * Defaults to false when the reply omits it, so a missing flag reads as nothing unread.
     */
    private boolean unRead;             //是否有未读消息


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        return false;
    }
}
