// Stand-in for the xMedia SDK's AlgoResult: one thing an algorithm found (label, confidence, box corners).
package com.ant.phone.xmedia.params;

public class AlgoResult {
    public String label;
    public float conf;
    /** The corners of the box, x and y in turn, in image pixels. */
    public float[] points;
}
