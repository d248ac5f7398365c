/*
 * Empty class with no fields; its instances carry no data beyond their type.
 */
package com.solvivo.qianliyan.bean.eventbus;

public class ReturnCameraSetting {
}
