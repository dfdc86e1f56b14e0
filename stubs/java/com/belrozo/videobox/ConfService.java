/* Plain stand-in for the native meeting engine (not rebuilt here): the binder to the conference process.
 * Keeps the message types it was sent, in order. */
package com.belrozo.videobox;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class ConfService {
    private final List<Integer> sentMessageTypes = new ArrayList<>();

    public void sendMessage(int msgType, byte[] data) throws RemoteException {
        sentMessageTypes.add(msgType);
    }

    public List<Integer> getSentMessageTypes() {
        return new ArrayList<>(sentMessageTypes);
    }
}
