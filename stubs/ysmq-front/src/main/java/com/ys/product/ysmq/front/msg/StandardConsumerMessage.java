/*
 * Stand-in for the MQ front library of the open platform, which can't be had here.
 */
package com.ys.product.ysmq.front.msg;

public class StandardConsumerMessage extends AbstractConsumerMessage {

    public StandardConsumerMessage(String path, String appKey, String secret, String group) {
        super(path, appKey, secret, group);
    }
}
