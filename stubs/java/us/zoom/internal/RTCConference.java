/* Plain stand-in for the native meeting engine (not rebuilt here): the conference engine's raw-data
 * memory-mode switches. It only remembers which raw-data buffers are to live on the heap. */
package us.zoom.internal;

public class RTCConference {
    private static final RTCConference instance = new RTCConference();

    private boolean audioHeap;
    private boolean videoHeap;
    private boolean shareHeap;

    public static RTCConference getInstance() {
        return instance;
    }

    public void setAudioRawDataMemoryModeHeap(boolean heap) {
        audioHeap = heap;
    }

    public void setVideoRawDataMemoryModeHeap(boolean heap) {
        videoHeap = heap;
    }

    public void setShareRawDataMemoryModeHeap(boolean heap) {
        shareHeap = heap;
    }
}
