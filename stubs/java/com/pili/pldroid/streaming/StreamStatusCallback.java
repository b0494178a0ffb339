/*
 * Plain stand-in for the streaming SDK's StreamStatusCallback (com.pili.pldroid.streaming): where
 * a pushing stream's figures would be reported. The stand-in pushes nothing and reports none.
 */
package com.pili.pldroid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
