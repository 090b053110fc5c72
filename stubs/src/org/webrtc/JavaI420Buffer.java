/*
 * Stand-in for webrtc's JavaI420Buffer (webrtc's Android library is not served and allocates
 * natively): Y, U and V planes in heap ByteBuffers, the chroma planes half size rounded up, with
 * a reference count that toI420 raises and release lowers.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public final class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final ByteBuffer dataY;
    private final ByteBuffer dataU;
    private final ByteBuffer dataV;
    private final int strideY;
    private final int strideUV;
    public int refCount = 1;

    private JavaI420Buffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.strideY = width;
        this.strideUV = (width + 1) / 2;
        this.dataY = ByteBuffer.allocate(strideY * height);
        this.dataU = ByteBuffer.allocate(strideUV * ((height + 1) / 2));
        this.dataV = ByteBuffer.allocate(strideUV * ((height + 1) / 2));
    }

    public static JavaI420Buffer allocate(int width, int height) {
        return new JavaI420Buffer(width, height);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return dataY.slice();
    }

    @Override
    public ByteBuffer getDataU() {
        return dataU.slice();
    }

    @Override
    public ByteBuffer getDataV() {
        return dataV.slice();
    }

    @Override
    public int getStrideY() {
        return strideY;
    }

    @Override
    public int getStrideU() {
        return strideUV;
    }

    @Override
    public int getStrideV() {
        return strideUV;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        refCount++;
        return this;
    }

    @Override
    public void release() {
        refCount--;
    }
}
