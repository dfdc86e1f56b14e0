package us.zoom.sdk;

/** Where raw audio/video/share data buffers live. */
public enum ZoomSDKRawDataMemoryMode {
    ZoomSDKRawDataMemoryModeStack,
    ZoomSDKRawDataMemoryModeHeap
}
