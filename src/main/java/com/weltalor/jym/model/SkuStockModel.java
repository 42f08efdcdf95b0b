package com.weltalor.jym.model;

import zuo.biao.library.base.BaseModel;

/**
 * One SKU (specification) of a goods entry.
 */
public class SkuStockModel extends BaseModel {


    /**
     * Always returns false for this model, whatever the field values.
     */
    @Override
    protected boolean isCorrect() {
        // No fields are declared, so parsing a reply into this class keeps none of its values.
        return false;
    }
}
