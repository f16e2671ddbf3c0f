/*
 * Runnable example of the push client. It builds a MessageProcessorAdapter that prints alarm,
 * device and transparent messages, initialises the builder with app key, secret and push secret,
 * starts it, and then parks the main thread. initClient has to come first, because clientStart
 * fails with NON_STARTED_CLIENT before any init.
 */
package com.oblatix.open.push;

import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

import java.util.concurrent.CountDownLatch;

public class ReceivePushMessageTest {

    private static final String APPKEY = "xxx";
    private static final String SECRET = "xxx";
    private static final String PUSH_SECRET = "xxx";

    public static void main(String[] args) throws Exception {
        // Nothing ever counts this down, so await keeps the JVM alive while the client's threads
        // print incoming messages.
        CountDownLatch latch = new CountDownLatch(1);

        // 创建消息处理类
        MessageProcessorAdapter processor = new MessageProcessorAdapter() {

            @Override
            public void processAlarmMessage(AlarmMessage alarmMessage) {
                System.out.println(alarmMessage);
            }

            @Override
            public void processDeviceMessage(DeviceMessage deviceMessage) {
                System.out.println(deviceMessage);
            }

            @Override
            public void processTransparentMessage(TransparentMessage transparentMessage) {
                System.out.println(transparentMessage);
            }
        };

        // 创建推送客户端，一定要在最开始调用
        OblatixOpenPushClientBuilder.initClient(APPKEY, SECRET, PUSH_SECRET, processor);

        // 启动推送客户端
        OblatixOpenPushClientBuilder.clientStart();

        latch.await();
    }
}
