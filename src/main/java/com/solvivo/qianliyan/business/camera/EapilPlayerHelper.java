/*
 * Converts between integer render-mode codes and EapilPlayerType values in both directions.
 */
package com.solvivo.qianliyan.business.camera;

import com.eapil.lib.EapilPlayerType;

public class EapilPlayerHelper {
    /**
     * Unknown codes, including 4 and any negative value, fall to the default label stacked on case
     * 0 and yield RENDERBALL.
     */
    public static EapilPlayerType valueOf(int type) {
        switch (type) {
            default:
            case 0:
                return EapilPlayerType.RENDERBALL;
            case 1:
                return EapilPlayerType.RENDERSMALLPLANET;
            case 2:
                return EapilPlayerType.RENDERWIDESCREEN;
            case 3:
                return EapilPlayerType.RENDERVR;
            case 5:
                return EapilPlayerType.RENDERBALLTWOSCREEN;
            case 6:
                return EapilPlayerType.RENDERBALLFOURSCREEN;
            case 7:
                return EapilPlayerType.RENDERBALLTHREESCREEN;

        }
    }

    /**
     * Types with no case, such as RENDERBALL, RENDERBALLTWOSCREEN and RENDERBALLTHREESCREEN, keep
     * index 0, so passing the result back to valueOf gives RENDERBALL. A null type throws
     * NullPointerException at the switch.
     */
    public static int getEapilPlayerType(EapilPlayerType type) {
        int index = 0;
        switch (type) {
            default:
                break;
            case RENDERSMALLPLANET:
                index = 1;
                break;
            case RENDERWIDESCREEN:
                index = 2;
                break;
            case RENDERVR:
                index = 3;
                break;
            case RENDERBALLFOURSCREEN:
                index = 6;
                break;
        }
        return index;
    }
}
