// Stand-in for the network speed predictor (outside code): one predicted speed result.
package com.bytedance.vcloud.networkpredictor;

public class SpeedPredictorResult {
}
