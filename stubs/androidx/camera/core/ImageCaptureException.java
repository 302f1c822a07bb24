// Stand-in for androidx.camera (camera-core, camera-lifecycle, camera-view: not served by the
// registry). A camera is a device that is not rebuilt: the error of a capture.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
