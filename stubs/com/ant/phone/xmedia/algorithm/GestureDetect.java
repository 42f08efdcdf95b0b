// Stand-in for the xMedia SDK's GestureDetect (hand gesture detection); how it answers is in Region.
package com.ant.phone.xmedia.algorithm;

import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.AlgoResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GestureDetect {

    public static class Options {
        public String xnnConfig;
    }

    public static class Result {
        public List<AlgoResult> algoResults;
    }

    private String model;

    public boolean init(String bizName, String bizId, String[] modelPaths, Options options) {
        model = Region.load(modelPaths);
        return model != null;
    }

    /** Null when no model is loaded. */
    public Result run(AFrame frame, float[] roi, int rotation, Map<String, Object> extraParams) {
        if (model == null) {
            return null;
        }
        Result result = new Result();
        result.algoResults = Collections.singletonList(Region.measure(new AlgoResult(), model, frame, roi));
        return result;
    }

    public void release() {
        model = null;
    }
}
