/*
 * Wraps one native 2D animation engine instance. The constructor creates the native object and
 * stores its handle, and most methods pass that handle with their arguments to a matching native
 * call. Callers give an animation source (a JSON path or JSON data) and GIF or WEBM output paths,
 * call init and render, then read the error state or status JSON from the same instance. As a
 * surface recorder source it reports frame size, frame rate and frame count, and it receives
 * surface init, render and scaling calls. A first-frame listener is reached through a private
 * callback that native code invokes.
 */
package com.quadarix.bobbleapp.nativeapi.animation;

import android.graphics.Bitmap;

import com.quadarix.bobbleapp.nativeapi.graphics.BobbleSurfaceRecorder;
import com.quadarix.bobbleapp.nativeapi.object.BobbleNativeObject;

public class BobbleAnimationEngine2D extends BobbleNativeObject implements BobbleSurfaceRecorder.BobbleSurfaceRecorderSource
{
    /** Interface definition for a callback to be invoked when a first frame is ready. */
    public interface IFirstFrameListener {
        void onFirstFrame(Bitmap bitmap);
    }

    /**
     * Null means no listener is set, and onNativeCallback then drops the first-frame bitmap.
     */
    private IFirstFrameListener mFirstFrameListener;

    public BobbleAnimationEngine2D() {
        super();
        // The native instance is created here, so getReference holds a live handle from the first
        // call onward. deleteNative later receives that same handle to free it.
        setReference(nativeCreateInstance());
    }
    public void init() {
        nativeInit(getReference());
    }
    @Override
    public String getErrorMessage() {
        return nativeGetErrorMessage(getReference());
    }
    public void setAnimationJSONPath(String path) {
        nativeSetAnimationJSONPath(getReference(), path);
    }
    public void setAnimationJsonData(String animationJsonData) {
        nativeSetAnimationJsonData(getReference(), animationJsonData);
    }
    public void setOutputGIF(String path) {
        nativeSetOutputGIF(getReference(), path);
    }
    public void setOutputWEBM(String path) {
        nativeSetOutputWEBM(getReference(), path);
    }
    @Override
    public int getFrameHeight() {
        // An exception from the native call is printed and 0 is returned. A caller therefore sees
        // a zero-sized frame instead of an error, and the same holds for width, frame rate and
        // total frames below.
        try {
            return nativeGetFrameHeight(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public int getFrameWidth() {
        try {
            return nativeGetFrameWidth(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public int getFramesPerSecond() {
        try {
            return nativeGetFrameRate(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public long getTotalFrames() {
        try {
            return nativeGetTotalFrames(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public void render() {
        nativeRender(getReference());
    }
    @Override
    public boolean hasError() {
        return nativeHasError(getReference());
    }
    public String getStatusJSON() {
        return nativeGetStatusJSON(getReference());
    }
    @Override
    protected void deleteNative(long reference) {
        // The base class supplies the handle, so this frees exactly the instance that the
        // constructor created.
        nativeDelete(reference);
    }
    @Override
    public void onInitSurfaceRender() {
        try {
            // Exceptions are printed and swallowed so a failing native surface step does not
            // propagate into the recorder that drives these callbacks.
            nativeOnSurfaceInit(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSurfaceRender() {
        try {
            nativeOnSurfaceRender(getReference());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Register {@link IFirstFrameListener} to listen when first frame is activated.
     *
     * @param iFirstFrameListener
     */
    public void setFirstFrameListener(IFirstFrameListener iFirstFrameListener) {
        // A null argument is ignored and does not clear an existing listener. Native first-frame
        // notification is switched on only when a real listener is stored.
        if (iFirstFrameListener!= null){
            this.mFirstFrameListener = iFirstFrameListener;
            nativeEnableFirstFrameListener(getReference());
        }
    }

    /**
     * De-register {@link IFirstFrameListener}
     *
     */
    public void unRegisterFirstFrameListener() {
        // Only the Java field is cleared, and native notification stays enabled. Later native
        // callbacks reach onNativeCallback, which skips them while the field is null.
        if (this.mFirstFrameListener!= null){
            this.mFirstFrameListener = null;
        }
    }


    @Override
    public void setSurfaceScaling(float scale)
    {
        try {
            nativeSetSurfaceScaling(getReference(), scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Invoked from native code once the first frame is available.
    @SuppressWarnings("unused")
    private void onNativeCallback(Bitmap bitmap)
    {
        // The null check and the catch keep a missing or throwing listener from raising an
        // exception back into the native caller.
        try {
            if(mFirstFrameListener != null) {
                mFirstFrameListener.onFirstFrame(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every native method below, apart from this one, takes the handle returned here as its first
     * argument.
     */
    private native long nativeCreateInstance();
    private native void nativeInit(long reference);
    private native void nativeSetAnimationJSONPath(long reference, String path);
    private native void nativeSetAnimationJsonData(long reference, String animationJsonData);
    private native void nativeSetOutputGIF(long reference, String path);
    private native void nativeSetOutputWEBM(long reference, String path);
    private native int nativeGetFrameWidth(long reference);
    private native int nativeGetFrameHeight(long reference);
    private native int nativeGetFrameRate(long reference);
    private native long nativeGetTotalFrames(long reference);
    private native void nativeRender(long reference);
    private native String nativeGetErrorMessage(long reference);
    private native boolean nativeHasError(long reference);
    private native String nativeGetStatusJSON(long reference);
    private native void nativeDelete(long reference);

    private native void nativeOnSurfaceInit(long reference);
    private native void nativeOnSurfaceRender(long reference);
    private native void nativeSetSurfaceScaling(long reference,float scale);

    private native void nativeEnableFirstFrameListener(long reference);
}
