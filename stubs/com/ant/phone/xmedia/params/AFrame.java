// Stand-in for the xMedia SDK's AFrame: one camera image handed to an algorithm.
package com.ant.phone.xmedia.params;

public abstract class AFrame {

    /** The image bytes; the first width * height bytes are its luminance (Y) plane. */
    public byte[] data;
    public int width;
    public int height;
}
