package com.bytedance.vcloud.networkpredictor;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.ArrayList;

public class SpeedPredictorResultCollection {
    private ArrayList<SpeedPredictorResult> resultCollection = new ArrayList<>();
    /**
     * Get internal collection
     * @return collection
     */
    public ArrayList<SpeedPredictorResult> getResultCollection() {
        // Returns the live list, so changes made by the caller show up in size and get.
        return resultCollection;
    }
    /**
     * Add a new result
     * @param result
     */
    public void add(SpeedPredictorResult result) {
        resultCollection.add(result);
    }
    /**
     * Get the size of the collection
     * @return size
     */
    public int size() {
        return resultCollection.size();
    }
    /**
     * Get the prediction result
     * @param index the index of the elements
     * @return the prediction result
     */
    public SpeedPredictorResult get(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException from ArrayList before
        // preCheckCast is reached.
        return (SpeedPredictorResult) ZeusTransformUtils.preCheckCast(resultCollection.get(index),
                SpeedPredictorResult.class, "com.byted.dpsdklivex");
    }
}
