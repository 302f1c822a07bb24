package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * An input image as one of its sources (bitmap, byte buffer or media image) with its size, format
 * and rotation; the sources it doesn't hold are null.
 */
public interface ImageProxy {
    Bitmap getBitmap();

    ByteBuffer getByteBuffer();

    Matrix getTransformMatrix();

    int getFormat();

    int getHeight();

    Image getMediaImage();

    Image.Plane[] getPlanes();

    int getRotationDegrees();

    int getWidth();
}
