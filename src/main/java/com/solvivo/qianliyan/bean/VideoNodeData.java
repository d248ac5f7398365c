/*
 * Wrapper holding a list of VideoNode entries under childsList.
 */
package com.solvivo.qianliyan.bean;

import java.util.List;

public class VideoNodeData {

    public List<VideoNode> childsList;
}
