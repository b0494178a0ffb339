/*
 * Plain stand-in for the streaming SDK's MicrophoneStreamingSetting (com.pili.pldroid.streaming):
 * the microphone's settings. The stand-in records no sound; it keeps nothing.
 */
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {

    public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
        return this;
    }
}
