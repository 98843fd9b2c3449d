// Stand-in for the CPC ad SDK's json2view (com.elvenor.advlib.__remote__.ui.banner.json2view):
// the description of one view read from an ad's JSON layout, named by its id.
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

public class IView {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
