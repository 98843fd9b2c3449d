/*
 * Response envelope for keyboard bubble settings, holding a list of KeyboardPopConfig. The getter
 * returns the stored list itself, so edits made through it change this object and what gets stored
 * later.
 */
package common.support.model.response;

import java.util.List;

import common.support.model.BaseResponse;
import common.support.model.KeyboardPopConfig;

/**
 * Answer of the keyboard bubble (pop) config request; ConfigUtils stores it whole as JSON.
 */
public class KeyboardPopData extends BaseResponse {
    private List<KeyboardPopConfig> data;

    public List<KeyboardPopConfig> getData() {
        return data;
    }

    public void setData(List<KeyboardPopConfig> data) {
        this.data = data;
    }
}
