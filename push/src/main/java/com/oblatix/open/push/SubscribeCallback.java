package com.oblatix.open.push;

/**
 * 订阅回调
 */
public interface SubscribeCallback {

    /**
     * 订阅成功
     */
    void onSuccess(String[] topics);

    /**
     * 订阅失败
     */
    void onFailure(String[] topics, Throwable t);

}
