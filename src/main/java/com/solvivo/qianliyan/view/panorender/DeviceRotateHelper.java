/*
 * Keeps a rotate type for each device in one shared preference string that holds a JSON map from
 * device uid to type. Each call parses the whole map with Gson, and a write serialises it back in
 * full.
 */
package com.solvivo.qianliyan.view.panorender;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class DeviceRotateHelper {

    public static final int UP_ROTATE_TYPE = 0;
    public static final int DOWN_ROTATE_TYPE = 1;

    public static void setDeviceRotate(String device_uid,int rotate){
        Gson gson = new Gson();
        Map<String,Integer> rotates = gson.fromJson(SPHelper.getStringValue(SPConstants.DEVICE_ROTATE), new TypeToken<HashMap<String, Integer>>(){}.getType());
        // An absent stored string parses to null, so a fresh map is started in its place.
        if (null ==  rotates){
            rotates = new HashMap<>();
        }
        // Writing the same uid again replaces its earlier type, so the map keeps one entry per
        // device.
        rotates.put(device_uid,rotate);
        SPHelper.putStringValue(SPConstants.DEVICE_ROTATE,gson.toJson(rotates));
    }
    public static int getRotateTypeByDeviceUid(String device_uid){
        Gson gson = new Gson();
        Map<String,Integer> rotates = gson.fromJson(SPHelper.getStringValue(SPConstants.DEVICE_ROTATE), new TypeToken<HashMap<String, Integer>>(){}.getType());
        if (null ==  rotates){
            rotates = new HashMap<>();
        }
        // Uids never stored fall back to UP_ROTATE_TYPE (0).
        if (null == rotates.get(device_uid)){
            return UP_ROTATE_TYPE;
        }else {
            return rotates.get(device_uid);
        }
    }
    public static boolean isRotateUp(String device_uid){
        return getRotateTypeByDeviceUid(device_uid) == UP_ROTATE_TYPE;
    }
}
