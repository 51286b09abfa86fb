/*
 * Holds an OSS client in a protected field that subclasses use for their requests; setOss replaces
 * it.
 */
package com.obnorel.util.oss;

import com.alibaba.sdk.android.oss.OSS;

/**
 * 提供OSS客户端的注入方法。
 */
public class BaseSamples {

    protected OSS oss;

    /**
     * 注入OSSClient的实例。
     */
    public void setOss(OSS oss) {
        this.oss = oss;
    }
}
