/*
 * Contract for a drawable filter that can be given a texture size, drawn from a matrix, vertex and
 * texture-coordinate buffers and a texture, asked for its texture target, and released.
 */
package com.brivilio.cotton.widget.filter;

import java.nio.FloatBuffer;

public interface IFilter {

    void setTextureSize(int width, int height);
    void onDraw(float[] mvpMatrix,
                FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                int textureId, int textureTarget,
                FloatBuffer texCoordBuffer, int texCoordStride, int mTexCoordsPerVertex);

    int getTextureTarget();
    void releaseProgram();
}
