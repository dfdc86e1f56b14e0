/* Plain stand-in for the native meeting engine (not rebuilt here): a file known to the messenger. */
package com.belrozo.videobox.ptapp.mm;

public class ZoomFile {
    private final String fileName;
    private final long timeStamp;

    public ZoomFile(String fileName, long timeStamp) {
        this.fileName = fileName;
        this.timeStamp = timeStamp;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
