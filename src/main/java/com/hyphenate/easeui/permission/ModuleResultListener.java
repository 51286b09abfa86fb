package com.hyphenate.easeui.permission;

/**
 * 模块(插件式)开发 - 结果回调接口
 */
public interface ModuleResultListener {
    /**
     * @param result 传递模块调用结果的参数
     */
    void onResult(Object result);
}
