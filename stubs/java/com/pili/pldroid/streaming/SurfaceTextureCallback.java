/*
 * Plain stand-in for the streaming SDK's SurfaceTextureCallback (com.pili.pldroid.streaming): the
 * hooks of the preview's GL drawing, where an app filters each camera texture. The stand-in draws
 * nothing and calls none of them.
 */
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroyed();

    /** @return the texture to show and encode instead of texId */
    int onDrawFrame(int texId, int texWidth, int texHeight);
}
