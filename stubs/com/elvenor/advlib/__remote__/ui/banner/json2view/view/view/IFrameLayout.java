// Stand-in for the CPC ad SDK's json2view (com.elvenor.advlib.__remote__.ui.banner.json2view):
// the description of a frame layout read from an ad's JSON layout.
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

public class IFrameLayout extends IView {
}
