/*
 * Content of one tree row: getLayoutId picks the directory layout when hasChild is 1 and the file
 * layout for any other value, including 0.
 */
package com.solvivo.qianliyan.bean;

import com.solvivo.qianliyan.R;

import java.util.List;

import tellh.com.recyclertreeview_lib.LayoutItemType;

public class VideoNode implements LayoutItemType {
    public String code;
    public String name;
    public String parentCode;
    public int hasDevice; //是否包含设备 有：1
    public int hasChild;  //是否包含子目录 有：1
    public List<VideoNode> childsList;

    @Override
    public int getLayoutId() {
        if (hasChild == 1) {
            return R.layout.item_dir;
        } else {
            return R.layout.item_file;
        }
    }
}
