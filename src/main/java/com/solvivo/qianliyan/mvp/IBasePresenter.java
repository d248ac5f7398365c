/*
 * Marker interface for presenters; it declares no methods at all.
 */
package com.solvivo.qianliyan.mvp;

public interface IBasePresenter {
}
