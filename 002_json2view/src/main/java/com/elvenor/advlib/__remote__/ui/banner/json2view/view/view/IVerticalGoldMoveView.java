/*
 * Adds nothing to IView; it is a separate type with identical properties.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

public class IVerticalGoldMoveView extends IView {

}
