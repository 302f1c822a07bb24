package com.quadarix.bobbleapp.nativeapi.graphics;

/**
 * Records frames that a source renders onto a surface (native Bobble library).
 */
public class BobbleSurfaceRecorder {

    /** What the recorder draws from: frame size, rate and count, and the render calls. */
    public interface BobbleSurfaceRecorderSource {
        int getFrameWidth();

        int getFrameHeight();

        int getFramesPerSecond();

        long getTotalFrames();

        void onInitSurfaceRender();

        void onSurfaceRender();

        void setSurfaceScaling(float scale);
    }
}
