/*
 * Marker view contract that adds no methods to the base view.
 */
package com.qualavel.adlib.addialog.mvp.view;

import common.support.base.IBaseView;

public interface IPatchView extends IBaseView {
}
