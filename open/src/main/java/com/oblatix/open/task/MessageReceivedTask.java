/*
 * Runs on its own thread and walks a list of raw messages once, turning each into a typed
 * detection event for the callback. Each element is round-tripped through fastjson into a
 * MessageContent with a header and an untyped body. The header's type picks a branch. That branch
 * re-parses the body into its model class, stamps the device and channel from the header,
 * downloads the picture through ImageUtils, crops the listed regions, and passes the
 * ObjectConvertUtils result to the matching callback method. A message with no content, header or
 * body is logged and skipped. A failure inside a branch goes to the callback's error handler
 * before the loop moves on.
 */
package com.oblatix.open.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.oblatix.open.callback.AbstractMessageCallBack;
import com.oblatix.open.config.Constants;
import com.oblatix.open.model.CompareMessage;
import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.model.Face;
import com.oblatix.open.model.FaceMessage;
import com.oblatix.open.model.HumanMessage;
import com.oblatix.open.model.Location;
import com.oblatix.open.model.MessageContent;
import com.oblatix.open.model.MessageHeader;
import com.oblatix.open.model.VehicleMessage;
import com.oblatix.open.utils.ImageUtils;
import com.oblatix.open.utils.ObjectConvertUtils;
import com.ys.product.ysmq.front.log.Log;
import com.ys.product.ysmq.front.log.LogFactory;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Because this is a Thread, start() processes the list asynchronously and the thread ends after
 * the last message. The list is only iterated here, never changed.
 */
public class MessageReceivedTask extends Thread {


    private static Log LOG = LogFactory.getLog(MessageReceivedTask.class);

    /**
     * Receives every built event, every unknown type and every failed message. It is used without
     * a null check.
     */
    private AbstractMessageCallBack messageCallBack;

    private List<Object> messages;

    private long intervalTime = 1000;


    public MessageReceivedTask(List<Object> messages, AbstractMessageCallBack messageCallBack) {
        super("Message Received Thread");
        this.messageCallBack = messageCallBack;
        this.messages = messages;
    }

    public MessageReceivedTask(List<Object> messages, AbstractMessageCallBack messageCallBack, long intervalTime) {
        // Runs the two-argument constructor first, so the thread name and fields are set before
        // the interval replaces its 1000 default.
        this(messages, messageCallBack);
        this.intervalTime = intervalTime;
    }


    @Override
    public void run() {

        for (Object message : messages) {
            // The anonymous TypeReference subclass keeps the parameterized MessageContent<Object>
            // type at runtime, so fastjson can bind header and body instead of losing the type
            // argument.
            TypeReference<MessageContent<Object>> typeR = new TypeReference<MessageContent<Object>>() {
            };
            // Serializing and parsing again turns any input shape, such as a map, a JSONObject or
            // a bean, into MessageContent.
            MessageContent<Object> messageContent = JSONObject.parseObject(JSONObject.toJSONString(message), typeR);
            if (messageContent == null) {
                LOG.error(String.format("Parse Message to Json null, message[%s]", JSONObject.toJSONString(message)));
                continue;
            }
            MessageHeader header = messageContent.getHeader();

            if (header == null) {
                LOG.error(String.format("Get Message.Header null, message[%s]", JSONObject.toJSONString(message)));
                continue;
            }

            Object body = messageContent.getBody();
            if (body == null) {
                LOG.error(String.format("Get Message.Body null, message[%s]", JSONObject.toJSONString(message)));
                continue;
            }
            // The header fields are read before the try so the catch can still log messageId and
            // device when a branch fails.
            String device = header.getDeviceId();
            int channel = header.getChannelNo();
            String msgType = header.getType();
            String messageId = header.getMessageId();

            try {


                // A String switch compares with equals. A null type throws NullPointerException
                // here, and the catch below turns that into an error-handler call.
                switch (msgType) {
                    case Constants.FACE_DETECT:
                        FaceMessage faceMessage = JSON.parseObject(JSONObject.toJSONString(body), FaceMessage.class);
                        if (faceMessage == null) {
                            LOG.error(String.format("Get Face Message null, message[%s]", JSONObject.toJSONString(body)));
                            // This continue applies to the enclosing for loop. The message is
                            // dropped with no callback at all, not even the error handler.
                            continue;
                        }
                        faceMessage.setDeviceSerial(device);
                        faceMessage.setChannelNo(channel);
                        String faceUrl = faceMessage.getPicUrl();

                        BufferedImage originFace = ImageUtils.getImageFromNetByUrl(faceUrl);
                        // A null image means every download attempt failed or the bytes were not a
                        // readable image. The message is skipped without a callback.
                        if (originFace == null) {
                            continue;
                        }
                        List<Face> faces = faceMessage.getFaces();
                        List<BufferedImage> trimsFace = new ArrayList<>();
                        // Each face adds exactly one crop, in list order, so the trims line up by
                        // index with getFaces(). An empty face list gives an empty trims list.
                        for (Face face : faces) {
                            Location location = face.getLocation();
                            BufferedImage trim = ImageUtils.trimImage(originFace, location.getX(), location.getY(), location.getWidth(), location.getHeight());
                            trimsFace.add(trim);
                        }
                        // The full picture and the crops must be set on the model before
                        // conversion, because the converter only copies fields that are already
                        // present.
                        faceMessage.setOriginal(originFace);
                        faceMessage.setTrims(trimsFace);
                        OblatixFaceMessage oblatixFaceMessage = ObjectConvertUtils.toOblatixFaceMessage(faceMessage);
                        messageCallBack.onFaceMessageReceived(oblatixFaceMessage);
                        break;
                    case Constants.HUMAN_DETECT:
                        HumanMessage humanMessage = JSON.parseObject(JSONObject.toJSONString(body), HumanMessage.class);
                        if (humanMessage == null) {
                            LOG.error(String.format("Get Human Message null, message[%s]", JSONObject.toJSONString(body)));
                            continue;
                        }
                        humanMessage.setDeviceSerial(device);
                        humanMessage.setChannelNo(channel);

                        String humanUrl = humanMessage.getPicUrl();

                        BufferedImage originHuman = ImageUtils.getImageFromNetByUrl(humanUrl);
                        if (originHuman == null) {
                            continue;
                        }

                        List<Location> locations = humanMessage.getLocations();

                        List<BufferedImage> trimsHuman = new ArrayList<>();
                        // Person boxes are cropped the same way as faces, and the trims match the
                        // locations by index.
                        for (Location human : locations) {

                            BufferedImage trim = ImageUtils.trimImage(originHuman, human.getX(), human.getY(), human.getWidth(), human.getHeight());
                            trimsHuman.add(trim);
                        }
                        humanMessage.setOriginal(originHuman);
                        humanMessage.setTrims(trimsHuman);
                        OblatixHumanMessage oblatixHumanMessage = ObjectConvertUtils.toOblatixHumanMessage(humanMessage);

                        messageCallBack.onHumanMessageReceived(oblatixHumanMessage);
                        break;
                    case Constants.VEHICLE_PLATE:
                        VehicleMessage vehicleMessage = JSON.parseObject(JSONObject.toJSONString(body), VehicleMessage.class);
                        if (vehicleMessage == null) {
                            LOG.error(String.format("Get Vehicle Message null, message[%s]", JSONObject.toJSONString(body)));
                            continue;
                        }
                        // Unlike the other branches, this one downloads the picture before setting
                        // the device and channel. The vehicle event carries only the full picture
                        // and no crops.
                        String vehicleUrl = vehicleMessage.getPicUrl();
                        BufferedImage originVehicle = ImageUtils.getImageFromNetByUrl(vehicleUrl);
                        if (originVehicle == null) {
                            continue;
                        }
                        vehicleMessage.setDeviceSerial(device);
                        vehicleMessage.setChannelNo(channel);
                        vehicleMessage.setOriginal(originVehicle);

                        OblatixVehicleMessage oblatixVehicleMessage = ObjectConvertUtils.toOblatixVehicleMessage(vehicleMessage);
                        messageCallBack.onVehicleMessageReceived(oblatixVehicleMessage);
                        break;
                    case Constants.FACE_COMPARE:
                        CompareMessage compareMessage = JSON.parseObject(JSONObject.toJSONString(body), CompareMessage.class);
                        if (compareMessage == null) {
                            LOG.error(String.format("Get Face Compare Message null, message[%s]", JSONObject.toJSONString(body)));
                            continue;
                        }
                        compareMessage.setDeviceSerial(device);
                        compareMessage.setChannelNo(channel);
                        String compareUrl = compareMessage.getPicUrl();

                        BufferedImage originCompareFace = ImageUtils.getImageFromNetByUrl(compareUrl);
                        if (originCompareFace == null) {
                            continue;
                        }
                        List<BufferedImage> trimsCompare = new ArrayList<>();
                        // A compare message holds a single face box, so trims has exactly one
                        // element when this branch succeeds.
                        Location location = compareMessage.getLocation();
                        BufferedImage trim = ImageUtils.trimImage(originCompareFace, location.getX(), location.getY(), location.getWidth(), location.getHeight());
                        trimsCompare.add(trim);

                        compareMessage.setOriginal(originCompareFace);
                        compareMessage.setTrims(trimsCompare);
                        OblatixCompareMessage oblatixCompareMessage = ObjectConvertUtils.toOblatixCompareMessage(compareMessage);

                        messageCallBack.onCompareMessageReceived(oblatixCompareMessage);
                        break;
                    default:
                        // Any type other than the four constants goes out as the whole envelope,
                        // unparsed and with no image download.
                        messageCallBack.onOtherMessageReceived(messageContent);
                        break;


                }
            }catch (Exception e){
                // Catches anything thrown by parsing, cropping, conversion or the callback itself.
                // It logs the ids read before the try and hands the original envelope to the error
                // handler, and the loop then continues with the next message.
                LOG.error(String.format("Operate Message Error, messageId:%s, deviceId:%s", messageId, device), e);
                messageCallBack.errorMessageHandler(messageContent);

            }


        }
    }


}
