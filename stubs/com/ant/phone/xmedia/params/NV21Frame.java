// Stand-in for the xMedia SDK's NV21Frame: a camera preview image in NV21 (a Y plane, then interleaved VU).
package com.ant.phone.xmedia.params;

public class NV21Frame extends AFrame {

    public NV21Frame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
