// Stand-in for the xMedia SDK's Detect (object detection); how it answers is in Region.
package com.ant.phone.xmedia.algorithm;

import com.ant.phone.xmedia.params.AFrame;
import com.ant.phone.xmedia.params.AlgoResult;

import java.util.Collections;
import java.util.List;

public class Detect {

    public static class Options {
        public String xnnConfig;
    }

    public static class Result extends AlgoResult {
    }

    private String model;

    public boolean init(String bizName, String bizId, String modelPath, Options options) {
        model = Region.load(modelPath);
        return model != null;
    }

    /** Null when no model is loaded. */
    public List<Result> run(AFrame frame, float[] roi, int rotation) {
        if (model == null) {
            return null;
        }
        return Collections.singletonList(Region.measure(new Result(), model, frame, roi));
    }

    public void release() {
        model = null;
    }
}
