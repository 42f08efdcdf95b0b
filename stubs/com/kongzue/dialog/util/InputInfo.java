// Stand-in for Kongzue DialogV3's InputInfo: input type and maximum length of an InputDialog's field.
package com.kongzue.dialog.util;

public class InputInfo {

    private int inputType;
    private int MAX_LENGTH;

    public int getInputType() {
        return inputType;
    }

    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getMAX_LENGTH() {
        return MAX_LENGTH;
    }

    public InputInfo setMAX_LENGTH(int MAX_LENGTH) {
        this.MAX_LENGTH = MAX_LENGTH;
        return this;
    }
}
