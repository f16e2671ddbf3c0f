/*
 * Maps the parsed message models to the Oblatix event types handed to the callback, with one
 * static method per event kind. Each method returns null for null input and moves fields across in
 * getter-to-setter pairs. The public messageId is taken from the model's msgSeq. The models must
 * already carry the device serial, channel, picture and crops, since nothing is computed here.
 */
package com.oblatix.open.utils;

import com.oblatix.open.model.CompareMessage;
import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.model.FaceMessage;
import com.oblatix.open.model.HumanMessage;
import com.oblatix.open.model.VehicleMessage;

public class ObjectConvertUtils {



    /**
     * Carries the faces together with their trims, so a caller can pair each face with its crop by
     * index, in the order MessageReceivedTask built them.
     */
    public static OblatixFaceMessage toOblatixFaceMessage(FaceMessage faceMessage){

        if(faceMessage == null){
            return null;
        }
        OblatixFaceMessage oblatixFaceMessage = new OblatixFaceMessage();
        oblatixFaceMessage.setFaces(faceMessage.getFaces());
        oblatixFaceMessage.setNumber(faceMessage.getNumber());
        oblatixFaceMessage.setChannelNo(faceMessage.getChannelNo());
        oblatixFaceMessage.setDetectTime(faceMessage.getDetectTime());
        oblatixFaceMessage.setDeviceSerial(faceMessage.getDeviceSerial());
        oblatixFaceMessage.setMessageId(faceMessage.getMsgSeq());
        oblatixFaceMessage.setOriginal(faceMessage.getOriginal());
        oblatixFaceMessage.setTrims(faceMessage.getTrims());
        return oblatixFaceMessage;
    }

    /**
     * Copies the existence flag and the person boxes, together with the crops that share their
     * order.
     */
    public static OblatixHumanMessage toOblatixHumanMessage(HumanMessage humanMessage){
        if(humanMessage == null){
            return null;
        }

        OblatixHumanMessage oblatixHumanMessage = new OblatixHumanMessage();
        oblatixHumanMessage.setExists(humanMessage.isExists());
        oblatixHumanMessage.setLocations(humanMessage.getLocations());
        oblatixHumanMessage.setNumber(humanMessage.getNumber());
        oblatixHumanMessage.setChannelNo(humanMessage.getChannelNo());
        oblatixHumanMessage.setDeviceSerial(humanMessage.getDeviceSerial());
        oblatixHumanMessage.setDetectTime(humanMessage.getDetectTime());
        oblatixHumanMessage.setMessageId(humanMessage.getMsgSeq());
        oblatixHumanMessage.setOriginal(humanMessage.getOriginal());
        oblatixHumanMessage.setTrims(humanMessage.getTrims());
        return oblatixHumanMessage;
    }

    /**
     * Only the plate number, the common fields and the full picture are carried, and no trims are
     * set.
     */
    public static OblatixVehicleMessage toOblatixVehicleMessage(VehicleMessage vehicleMessage){
        if(vehicleMessage == null){
            return null;
        }

        OblatixVehicleMessage oblatixVehicleMessage = new OblatixVehicleMessage();
        oblatixVehicleMessage.setPlateNumber(vehicleMessage.getPlateNumber());
        oblatixVehicleMessage.setChannelNo(vehicleMessage.getChannelNo());
        oblatixVehicleMessage.setDetectTime(vehicleMessage.getDetectTime());
        oblatixVehicleMessage.setDeviceSerial(vehicleMessage.getDeviceSerial());
        oblatixVehicleMessage.setMessageId(vehicleMessage.getMsgSeq());
        oblatixVehicleMessage.setOriginal(vehicleMessage.getOriginal());
        return oblatixVehicleMessage;
    }

    /**
     * Besides the common fields, this copies the recognition attributes (age, gender, glasses,
     * similarity, face token, human id, new-face flag, last detect time and remark). It also
     * copies the single face location that the one crop was cut from.
     */
    public static OblatixCompareMessage toOblatixCompareMessage(CompareMessage compareMessage){
        if(compareMessage == null){
            return null;
        }

        OblatixCompareMessage oblatixCompareMessage = new OblatixCompareMessage();
        oblatixCompareMessage.setAge(compareMessage.getAge());
        oblatixCompareMessage.setFaceToken(compareMessage.getFaceToken());
        oblatixCompareMessage.setGender(compareMessage.getGender());
        oblatixCompareMessage.setGlass(compareMessage.getGlass());
        oblatixCompareMessage.setHumanId(compareMessage.getHumanId());
        oblatixCompareMessage.setLastDetectTime(compareMessage.getLastDetectTime());
        oblatixCompareMessage.setLocation(compareMessage.getLocation());
        oblatixCompareMessage.setNewFace(compareMessage.isNewFace());
        oblatixCompareMessage.setSimilarity(compareMessage.getSimilarity());

        oblatixCompareMessage.setChannelNo(compareMessage.getChannelNo());
        oblatixCompareMessage.setDetectTime(compareMessage.getDetectTime());
        oblatixCompareMessage.setDeviceSerial(compareMessage.getDeviceSerial());
        // messageId comes from the body's msgSeq, not from the header's messageId that
        // MessageReceivedTask logs.
        oblatixCompareMessage.setMessageId(compareMessage.getMsgSeq());
        oblatixCompareMessage.setOriginal(compareMessage.getOriginal());
        oblatixCompareMessage.setTrims(compareMessage.getTrims());
        oblatixCompareMessage.setRemark(compareMessage.getRemark());


        return oblatixCompareMessage;
    }

}
