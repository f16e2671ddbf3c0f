/*
 * Wraps a consumer built from the path, app key, secret and group, and hands each non-empty batch
 * it delivers to the executor as a MessageReceivedTask that dispatches to the callback. All
 * settings are fixed at construction. start sets the consume interval and batch handler before
 * calling initClient, and isStart only reports whether start has been entered.
 */
package com.oblatix.open.client;

import com.oblatix.open.callback.AbstractMessageCallBack;
import com.oblatix.open.task.MessageReceivedTask;
import com.ys.product.ysmq.front.log.Log;
import com.ys.product.ysmq.front.log.LogFactory;
import com.ys.product.ysmq.front.msg.AbstractConsumerMessage;
import com.ys.product.ysmq.front.msg.StandardConsumerMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class OblatixOpenClient {
    private static Log LOG = LogFactory.getLog(OblatixOpenClient.class);

    /**
     * Volatile so a start on one thread is visible to isStart on another; it is set before the
     * consumer is built, so it reads true even if setup afterwards throws.
     */
    private volatile boolean startFlag;

    private ExecutorService executorService;
    private AbstractMessageCallBack messageCallBack;
    private String appKey;
    private String secret;
    private String group;
    private String path;
    /**
     * Used twice: as the consumer's consume interval and passed to every MessageReceivedTask.
     */
    private long intervalTime;

    public OblatixOpenClient(String appKey, String secret, String group, String path, long intervalTime, ExecutorService executorService, AbstractMessageCallBack messageCallBack) {
        this.appKey = appKey;
        this.secret = secret;
        this.group = group;
        this.path = path;
        this.intervalTime = intervalTime;
        this.executorService = executorService;
        this.messageCallBack = messageCallBack;
    }

    public void start() {
        startFlag = true;

        StandardConsumerMessage consumerMessage = new StandardConsumerMessage(path, appKey, secret, group);

        consumerMessage.setConsumeIntervalTime(this.intervalTime);

        consumerMessage.setConsumerCallBack(new AbstractConsumerMessage.ConsumerCallBack() {
            @Override
            public void consumerCall(List<Object> msg) {
                // Null or empty batches return here, so no task is queued for them.
                if (msg == null || msg.size() == 0) {
                    return;
                }
                // 消息的逻辑处理
                MessageReceivedTask messageReceivedTask = new MessageReceivedTask(msg, messageCallBack, intervalTime);

                // Submission returns at once, so batches may run concurrently and out of order,
                // depending on the executor.
                executorService.submit(messageReceivedTask);
            }
        });

        consumerMessage.initClient();
    }

    public boolean isStart() {
        return startFlag;
    }
}
