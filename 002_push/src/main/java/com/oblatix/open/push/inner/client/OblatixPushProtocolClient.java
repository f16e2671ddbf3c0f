package com.oblatix.open.push.inner.client;

import com.alibaba.fastjson.JSON;
import com.oblatix.open.push.OblatixOpenPushClientBuilder;
import com.oblatix.open.push.SubscribeCallback;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.InternalConfig;
import com.oblatix.open.push.inner.config.InternalConfigBuilder;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.utils.StringUtils;
import com.oblatix.open.push.processor.MessageProcessor;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.fusesource.hawtbuf.Buffer;
import org.fusesource.hawtbuf.UTF8Buffer;
import org.fusesource.hawtdispatch.Dispatch;
import org.fusesource.mqtt.client.Callback;
import org.fusesource.mqtt.client.CallbackConnection;
import org.fusesource.mqtt.client.Listener;
import org.fusesource.mqtt.client.MQTT;
import org.fusesource.mqtt.client.QoS;
import org.fusesource.mqtt.client.Topic;
import org.fusesource.mqtt.client.Tracer;
import org.fusesource.mqtt.codec.MQTTFrame;

/**
 * 萤石推送协议sdk
 * mqtt客户端包装,底层为 https://github.com/fusesource/mqtt-client
 * */
public class OblatixPushProtocolClient{

    private OblatixPushInitClient initClient;

    private MQTT mqtt;

    private SdkConfig config;

    private MessageProcessTemplate processTemplate;

    /**
     * 当前客户端是否已经订阅
     * */
    private volatile boolean subscribeFlag=false;

    private SubscribeCallback subscribeCallback;

    private SubscribeCallback cancelCallback;

    private CallbackConnection callbackConnection;

    enum MsgTypeEnum{
		ALARM_MSG("1"),DEVICE_MSG("3"),TRANSPARENT_MSG("99"),OTHER_MSG("-1");
        public String type;
        MsgTypeEnum(String type){
            this.type=type;
        }

        static MsgTypeEnum get(String type){
            for(MsgTypeEnum msgTypeEnum:values()){
                if(msgTypeEnum.type.equals(type))
                    return msgTypeEnum;
            }
            return OTHER_MSG;
        }
    }

    /**
     * 消息处理使用的线程池
     * */
    private final static ExecutorService EXEC= Executors.newFixedThreadPool(
            InternalConfigBuilder.getInternalConfig().getPoolSize());

    public OblatixPushProtocolClient(SdkConfig config, MessageProcessor processor) throws OblatixPushException{
        this.processTemplate= new MessageProcessTemplate(processor == null ? new MessageProcessorAdapter() {
        } : processor);
        this.config=config;
        initClient= new OblatixPushInitClient(config);
        initProtocolClient();
    }

    /**
     * 判断当前ticket是否有效,无效重新登录
     *
     * 创建topic,/{AppKey}
     *           /{AppKey}/ticket/{用YSOpen登录获取的ticket}
     *
     * 订阅topic
     * */
    public void subscribe() throws OblatixPushException{
        if(subscribeFlag)
            return;
        try{
            String ticket= DefaultCacheClient.getTicket(config.getAppKey());
            if(ticket==null){
                try {
                    initClient.loginToServer(config);
                } catch (OblatixPushException e) {
                    return ;
                }
            }
            final Topic[] topics=new Topic[]{new Topic("/"+config.getAppKey(),QoS.EXACTLY_ONCE),
                    new Topic("/"+config.getAppKey()+"/ticket/"+ticket,QoS.EXACTLY_ONCE)};
            callbackConnection.subscribe(topics,new Callback<byte[]>() {
                @Override
                public void onSuccess(byte[] value) {
                    subscribeFlag=true;
                    if(subscribeCallback!=null){
                        subscribeCallback.onSuccess(topics);
                    }
                }
                @Override
                public void onFailure(Throwable value) {
                    if(subscribeCallback!=null){
                        subscribeCallback.onFailure(topics,value);
                    }else{
                        try {
                            Thread.sleep(1000);
                            subscribe();
                        }catch (Exception e){
                            throw new RuntimeException(e);
                        }
                    }
                }
            });
        }catch (Exception e){
            throw new OblatixPushException(OblatixPushExceptionEnum.SubscribeError.code,
                    OblatixPushExceptionEnum.SubscribeError.msg+":"+e.getMessage());
        }
    }

    /**
     * 取消订阅消息
     * */
    public void cancelSubscribe() throws OblatixPushException{
        if(callbackConnection==null)
            return ;
        try{
            if(subscribeFlag){
                String ticket= DefaultCacheClient.getTicket(config.getAppKey());
                final UTF8Buffer[] topics=new UTF8Buffer[]{UTF8Buffer.utf8("/"+config.getAppKey()),
                        UTF8Buffer.utf8("/"+config.getAppKey()+"/ticket/"+ticket)};
                final Topic[] callbackTopics=new Topic[]{new Topic("/"+config.getAppKey(),QoS.EXACTLY_ONCE),
                        new Topic("/"+config.getAppKey()+"/ticket/"+ticket,QoS.EXACTLY_ONCE)};
                callbackConnection.unsubscribe(topics,new Callback<Void>(){
                    @Override
                    public void onSuccess(Void value) {
                        subscribeFlag=false;
                        if(cancelCallback!=null){
                            cancelCallback.onSuccess(callbackTopics);
                        }
                    }
                    @Override
                    public void onFailure(Throwable value) {
                        if(cancelCallback!=null){
                            cancelCallback.onFailure(callbackTopics,value);
                        }else{
                            throw new RuntimeException(value);
                        }
                    }
                });
            }
        }catch (Exception e){
            throw new OblatixPushException(OblatixPushExceptionEnum.CancelSubscribeError.code,
                    OblatixPushExceptionEnum.CancelSubscribeError.msg+":"+e.getMessage());
        }
    }

    /**
     * 断连连接,取消订阅后断连连接,注意此方法不直接调用,一般调用 stop 方法
     * */
    void disconnect() throws OblatixPushException{
        cancelSubscribe();
        callbackConnection.disconnect(null);
    }

    /**
     * 启用sdk,先初始化,再连接服务端
     * */
    public void start() throws OblatixPushException{
        initClient.init();
        connect();
    }

    /**
     * 停止sdk,先断连服务端,再注销
     * */
    public void stop() throws OblatixPushException{
        disconnect();
        initClient.logout();
        initClient=null;
    }

    /**
     * 在停止sdk基础上,摧毁连接,注意 stop方法已经停止sdk服务了,不需要在调用此方法
     * */
    public void close() throws OblatixPushException{
        stop();
        callbackConnection.kill(null);
    }

    void setSubcribeCallback(SubscribeCallback subscribeCallback) {
        this.subscribeCallback = subscribeCallback;
    }

    void setCancelSubscribeCallback(SubscribeCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    private void connect() throws OblatixPushException{
        try{
            callbackConnection=mqtt.callbackConnection();
            callbackConnection.listener(new Listener(){
                public void onPublish(final UTF8Buffer topic, final Buffer body, Runnable ack) {
                    ack.run();
                    EXEC.execute(new Runnable(){
                        @Override
                        public void run() {
                            if(processTemplate!=null){
                                processTemplate.process(topic.toString(), Buffer.utf8(body).toString());
                            }
                        }
                    });
                }
                public void onFailure(Throwable value) {
                    mqtt.getTracer().debug("Connect to server failure",value==null?"error":value.getMessage());
                    callbackConnection.disconnect(null);
                }
                public void onDisconnected() {
                    mqtt.getTracer().debug("disconnect");
                }
                public void onConnected() {
                    mqtt.getTracer().debug("connected");
                }
            });
            callbackConnection.connect(new Callback<Void>(){
                @Override
                public void onSuccess(Void value) {
                    try {
                        mqtt.getTracer().debug("connect success");
                        subscribe();
                    }catch (OblatixPushException e){
                        throw new RuntimeException(e);
                    }
                }
                @Override
                public void onFailure(Throwable value) {
                    mqtt.getTracer().debug("Connect failure",value==null?"error":value.getMessage());
                }
            });
        }catch (Exception e){
            throw new OblatixPushException(OblatixPushExceptionEnum.PushClientConnectError.code,
                    OblatixPushExceptionEnum.PushClientConnectError.msg+":"+e.getMessage());
        }
    }

    private void initProtocolClient() throws OblatixPushException{
        ClientInfo client= DefaultCacheClient.getClient(config.getAppKey()+":"+initClient.getMac());
        if(client==null)
            throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError);
        mqtt = new MQTT();
        try {
            mqtt.setHost(client.getMqtts());
            mqtt.setClientId(client.getClientId());
            mqtt.setUserName(config.getAppKey());
            mqtt.setPassword(config.getPushSecret());
            mqtt.setWillQos(QoS.EXACTLY_ONCE);
            mqtt.setWillRetain(true);
            mqtt.setVersion("3.1.1");
            mqtt.setKeepAlive((short)30);
            mqtt.setCleanSession(true);
            mqtt.setConnectAttemptsMax(20L);
            mqtt.setReconnectAttemptsMax(30L);
            mqtt.setReconnectDelay(1000L);
            mqtt.setReconnectDelayMax(30000L);
            mqtt.setReconnectBackOffMultiplier(2.0D);
            mqtt.setReceiveBufferSize(65536);
            mqtt.setSendBufferSize(65536);
            mqtt.setTrafficClass(8);
            mqtt.setMaxReadRate(0);
            mqtt.setMaxWriteRate(0);
            mqtt.setTracer(new Tracer(){
	            @Override
		            public void debug(String message, Object... args) {
		                    OblatixOpenPushClientBuilder.TRACER.debug(message,args);
		            }
		            @Override
	
		            public void onSend(MQTTFrame frame) {
		                    OblatixOpenPushClientBuilder.TRACER.onSend(frame.toString());
		            }
		            @Override
		            public void onReceive(MQTTFrame frame) {
		                    OblatixOpenPushClientBuilder.TRACER.onReceive(frame.toString());
		            }
            });
            mqtt.setDispatchQueue(Dispatch.createQueue(config.getAppKey()));
        } catch (URISyntaxException e) {
            throw new OblatixPushException(OblatixPushExceptionEnum.PushClientInitError.code,
                    OblatixPushExceptionEnum.PushClientInitError.msg+":"+e.getMessage());
        }
    }

    private class MessageProcessTemplate {

        MessageProcessor processor;

        MessageProcessTemplate(MessageProcessor processor){
            this.processor=processor;
        }

        /**
         * 协议通道,0x0000000000000000,0x0000000001(1:告警消息,3:设备状态消息,99:透传消息);告警来源;告警设备编号;通道序号；时间(yyyy-mm-dd hh24:mi:ss);告警图片地址;预留字段;预留字段;预留字段;加密标识(0为无加密,1为加密)
         * */
        public void process(String topic,String message){
            try{
                MessageInfo msgInfo= JSON.parseObject(message,MessageInfo.class);
                if(msgInfo.getExt()==null)
                    return;
                processor.processMessage(msgInfo);
                String[] exts=msgInfo.getExt().split(",",-1);
                if(exts==null || exts.length<=0)
                    return;
                MsgTypeEnum msgTypeEnum=MsgTypeEnum.get(exts[0]);
                switch (msgTypeEnum){
                    case ALARM_MSG:{
                        AlarmMessage alarmMessage=buildAlarmMsg(exts);
                        processor.processAlarmMessage(alarmMessage);
                        break;
                    }
                    case DEVICE_MSG:{
                        DeviceMessage deviceMessage=new DeviceMessage(exts[0],exts[1],exts[2],exts[3],exts[4]);
                        processor.processDeviceMessage(deviceMessage);
                        break;
                    }
                    case TRANSPARENT_MSG:{
                        TransparentMessage tansparentMessage=new TransparentMessage(exts[0],exts[1],
                                msgInfo.getT(),msgInfo.getExt(),msgInfo.getExtras());
                        processor.processTransparentMessage(tansparentMessage);
                        break;
                    }
                    default:
                        break;
                }
            }catch (Exception e){
                throw new RuntimeException("处理消息异常",e);
            }
        }
        
        private final AlarmMessage buildAlarmMsg(String[] msgArr){
            if(msgArr==null || msgArr.length==0)
                return null;
            boolean isEncripted=false;
            String alarmUrl=msgArr[5];
            String sn=msgArr[2];
            InternalConfig internalConfig=InternalConfigBuilder.getInternalConfig();
            if(StringUtils.areNotEmpty(alarmUrl)){
                if(alarmUrl.lastIndexOf("_e")!=-1){
                    alarmUrl=alarmUrl.substring(0,alarmUrl.lastIndexOf("_e"));
                    isEncripted=true;
                }
                if(alarmUrl.startsWith(internalConfig.getSrcAlarmPic())){
                    alarmUrl+="_"+sn+"_"+StringUtils.genSession();
                }else if(alarmUrl.startsWith(internalConfig.getSusAlarmPic())){
                    String accessToken=DefaultCacheClient.getAccessToken(config.getAppKey(),config.getAppSecret());
                    alarmUrl+="_"+sn+"?accessToken="+accessToken;
                    alarmUrl=internalConfig.getOpenApiPrefix()+"?susUrl="+alarmUrl;
                }
            }
            AlarmMessage alarmMessage=new AlarmMessage(msgArr[0],msgArr[1],msgArr[2],msgArr[3],msgArr[4],
                    alarmUrl,msgArr[6],msgArr[7],msgArr[8],isEncripted);
            String defineContent=msgArr[7];
            int pos1=defineContent.indexOf("sn");
            if(pos1!=-1){
                int pos2=defineContent.indexOf("cn");
                if(pos2!=-1){
                    String dsn=defineContent.substring(pos1+3,pos2-1);
                    if(dsn.length()<9){
                        dsn=StringUtils.fillStart(dsn,'0',9-dsn.length());
                    }
                    String dcn=defineContent.substring(pos2+3);
                    alarmMessage.setDsn(dsn);
                    alarmMessage.setDcn(dcn);
                }
            }
            return alarmMessage;
        }
    }
}
