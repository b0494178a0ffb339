/*
 * Abstract base with no fields or bodies, only abstract steps for a GLSL-based filter. Each setup
 * step (building and using a program, binding shader values and a texture, drawing) has a matching
 * undo step, which subclasses must all supply.
 */
package com.brivilio.cotton.widget.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

    protected abstract int createProgram(Context context);
    protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, FloatBuffer texCoordBuffer, int texCoordStride);
    protected abstract void getGLSLValues();
    protected abstract void bindTexture(int textureId);
    protected abstract void useProgram();
    protected abstract void drawArrays(int width, int height);
    protected abstract void unbindTexture();

    protected abstract void unbindGLSLValues();
    protected abstract void disuseProgram();
}
