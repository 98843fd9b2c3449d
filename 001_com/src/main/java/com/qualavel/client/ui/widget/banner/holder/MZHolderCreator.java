/*
 * VH is bound to MZViewHolder, so every holder returned supports createView and onBind.
 */
package com.qualavel.client.ui.widget.banner.holder;

/**
 * Makes a new holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
