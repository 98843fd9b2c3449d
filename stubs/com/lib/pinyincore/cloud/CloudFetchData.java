// Stand-in for the native pinyin engine (com.lib.pinyincore.cloud): the answer of a cloud
// prefetch, a list of predictions.
package com.lib.pinyincore.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudFetchData {
    private List<Predict> predict = new ArrayList<>();

    public List<Predict> getPredict() {
        return predict;
    }

    public void setPredict(List<Predict> predict) {
        this.predict = predict;
    }
}
