package com.norbeno.lib.cache;

import java.io.Serializable;

/**
 * Entity lớp lưu Object được cache
 */
public class CachedObject implements Serializable {
    public Object mBbjData;//Dữ liệu cache
    public long mlExpireTime;//Thời điểm hết hạn cache

    public CachedObject() {
    }

    /**
     * The expiry value is stored exactly as given, with no unit conversion or range check.
     */
    public CachedObject(Object obj, long lExpire) {
        this.mlExpireTime = lExpire;
        this.mBbjData = obj;
    }
}
