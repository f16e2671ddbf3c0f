package com.oblatix.open.callback;

import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.model.MessageContent;

/**
 * One handler per message kind. The first three Javadoc tags name the FACE_DETECT, HUMAN_DETECT
 * and VEHICLE_PLATE constants. The generic methods accept any payload type, so callers must know T
 * before reading the payload.
 */
public interface MessageCallBack {
    /**
     * 人脸检测告警
     *
     * @param message FACE_DETECT ：OblatixFaceMessage
     */
    void onFaceMessageReceived(OblatixFaceMessage message);

    /**
     * 人体检测告警
     *
     * @param message HUMAN_DETECT ：OblatixHumanMessage
     */
    void onHumanMessageReceived(OblatixHumanMessage message);

    /**
     * 车辆识别告警
     *
     * @param message VEHICLE_PLATE ：OblatixVehicleMessage
     */
    void onVehicleMessageReceived(OblatixVehicleMessage message);

    /**
     * 人脸对比
     *
     * @param message CompareMessage ：OblatixCompareMessage
     */
    void onCompareMessageReceived(OblatixCompareMessage message);

    /**
     * 其他消息处理方法
     *
     * @param message 具体参见方法签名中MessageContent中的泛型类型
     * @param <T>     MessageContent中的具体泛型类型
     */
    <T> void onOtherMessageReceived(MessageContent<T> message);

    /**
     * 错误消息处理方法
     *
     * @param message 具体参见方法签名中MessageContent中的泛型类型
     * @param <T>     MessageContent中的具体泛型类型
     */
    <T> void errorMessageHandler(MessageContent<T> message);
}
