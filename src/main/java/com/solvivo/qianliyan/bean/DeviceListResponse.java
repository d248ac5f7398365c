/*
 * Holds the list of CameraModel entries in an ArrayList field.
 */
package com.solvivo.qianliyan.bean;

import com.solvivo.qianliyan.model.CameraModel;

import java.util.ArrayList;

public class DeviceListResponse {

    public ArrayList<CameraModel> list;
}
