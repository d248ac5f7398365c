package com.solvivo.qianliyan.model;

/**
 * EventBus payload between screens. Tags: 1 rename (message = new name, remark = the camera's
 * uid_code), 2 firmware updated, 3 device deleted, 4 storage flag (message = code, storageFlag),
 * 5 device bound, 6 alarm switch (message = code, flag), 7 album file deleted (message = path).
 */
public class MessageEvent {
    private final int tag;
    private final String message;
    private String remark;
    public boolean flag;
    public int storageFlag;

    public MessageEvent(int tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public int getTag() { return tag; }

    public String getMessage() { return message; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    /** Posted when a camera was deleted; open screens of that camera close. */
    public static class DeleteCamera {
        public boolean deleteSuccess;
    }
}
