/*
 * Stand-in for VideoSDK's video processor interface (VideoSDK's Android library is not served):
 * receives each camera frame and returns the frame to send on.
 */
package live.videosdk.webrtc;

import org.webrtc.VideoFrame;

public interface VideoProcessor {
    VideoFrame onFrameReceived(VideoFrame frame);
}
