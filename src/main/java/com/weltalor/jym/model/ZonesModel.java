package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * A shop zone shown on the home page. type is the zone code that its goods are listed by.
 */
public class ZonesModel extends BaseModel {

    private long   id;                  //专区id
    private String name;                //专区名称
    /**
     * The same text code GoodsModel.type carries for this zone's goods, e.g. "07"; compare with
     * equals.
     */
    private String type;                //专区类型


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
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
