/*
 * Runs a receiver that prints every face, human, vehicle, compare and error message the client
 * delivers. It builds an anonymous callback, passes it with the app key, secret and a cached
 * thread pool to the static builder, starts the client, then parks the main thread. Other messages
 * fall to the base class, which forwards them to a delegate that is never set here, so they are
 * dropped.
 */
package com.oblatix.open;

import com.oblatix.open.callback.AbstractMessageCallBack;
import com.oblatix.open.client.OblatixOpenClientBuilder;
import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.model.MessageContent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReceiveMessageTest {

    /**
     * The client submits one task per received batch to this pool, which adds threads as needed
     * and reuses idle ones.
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();

    private static final String APPKEY = "xxx";
    private static final String SECRET = "xxx";

    public static void main(String[] args) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);

        // 创建回调函数
        AbstractMessageCallBack callBack = new AbstractMessageCallBack() {

            @Override
            public void onFaceMessageReceived(OblatixFaceMessage message) {
                System.out.println(message);
            }

            @Override
            public void onHumanMessageReceived(OblatixHumanMessage message) {
                System.out.println(message);
            }

            @Override
            public void onVehicleMessageReceived(OblatixVehicleMessage message) {
                System.out.println(message);
            }

            @Override
            public void onCompareMessageReceived(OblatixCompareMessage message) {
                System.out.println(message);
            }

            @Override
            public <T> void errorMessageHandler(MessageContent<T> message) {
                System.out.println(message);
            }
        };

        // 创建client模块，一定要在最开始调用
        OblatixOpenClientBuilder.init(APPKEY, SECRET, executorService, callBack);

        // 启动client
        OblatixOpenClientBuilder.start();

        // Nothing counts the latch down, so main blocks here indefinitely while callbacks run on
        // pool threads.
        latch.await();
    }
}
