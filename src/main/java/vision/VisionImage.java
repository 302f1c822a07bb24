/*
 * Image wrapper for vision processing that holds either a Bitmap or an NV21/YV12 byte buffer,
 * together with width, height and rotation. Each static factory builds the instance and then logs
 * an input metric. The metric records the start time, dimensions, byte size and rotation. It also
 * records input type 1 for bitmaps or 3 for buffers, and the format, which is -1 for bitmaps.
 * Accessors return the stored values. The media image, planes and transform matrix are always
 * null.
 */
package vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import imaging.ImageProxy;

import com.google.android.gms.common.internal.Preconditions;

import metrics.ModuleRegistry;
import metrics.MetricsLogger;

public class VisionImage implements ImageProxy {

  /**
   * Holds -1 for bitmap-backed images; otherwise it holds the ImageFormat constant passed to the
   * buffer factory.
   */
  private final int format;

  /**
   * Each constructor sets exactly one of buffer and bitmap; the other stays null.
   */
  private volatile ByteBuffer buffer;
  private volatile Bitmap bitmap;

  private final int width;
  private final int height;

  private final int rotationDegrees;
  private final Matrix matrix;

  private VisionImage(Bitmap bitmap, int rotationDegrees) {
    this.bitmap = Preconditions.checkNotNull(bitmap);
    width = this.bitmap.getWidth();
    height = this.bitmap.getHeight();
    this.rotationDegrees = rotationDegrees;
    format = -1;
    matrix = null;
  }

  public static VisionImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    // The start time is taken before construction, so the logged metric covers building the image.
    long start = SystemClock.elapsedRealtime();
    VisionImage visionImage = new VisionImage(bitmap, rotationDegrees);
    logMetrics(/* format= */ -1, /* inputType= */ 1, start,
        /* height= */ bitmap.getHeight(),
        /* width= */ bitmap.getWidth(), bitmap.getAllocationByteCount(), rotationDegrees);
    return visionImage;
  }


  public static VisionImage fromByteBuffer(
      ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
    long start = SystemClock.elapsedRealtime();
    VisionImage visionImage =
        new VisionImage(byteBuffer, width, height, rotationDegrees, format);
    // The logged byte length is the buffer limit, not its capacity.
    logMetrics(format, /* inputType= */ 3, start, height, width, byteBuffer.limit(),
        rotationDegrees);
    return visionImage;
  }

  private static void logMetrics(int format,
      int inputType,
      long start,
      int height,
      int width,
      int byteArrayLength,
      int rotation) {
    MetricsLogger
        .logImageInput(ModuleRegistry.get("vision-common"), format, inputType, start, height, width,
            byteArrayLength, rotation);
  }

  private VisionImage(
      ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {

    // Only NV21 and YV12 buffers are accepted.
    Preconditions.checkArgument(format == ImageFormat.NV21 || format == ImageFormat.YV12);
    // Requires more bytes than pixels. For 640x480, the limit must exceed 307200. NV21 and YV12
    // use about 1.5 bytes per pixel, so this check only catches buffers that are clearly too
    // small.
    Preconditions.checkArgument(
        byteBuffer.limit() > width * height,
        "Image dimension, ByteBuffer size and format don't match. "
            + "Please check if the ByteBuffer is in the decalred format.");
    ((Buffer) byteBuffer).rewind();

    // After the rewind above, the position is 0, so readers start at the first byte.
    buffer = Preconditions.checkNotNull(byteBuffer);
    this.width = width;
    this.height = height;
    this.rotationDegrees = rotationDegrees;
    this.format = format;
    matrix = null;
  }

  @Override
  public Bitmap getBitmap() {
    return bitmap;
  }

  @Override
  public ByteBuffer getByteBuffer() {
    return buffer;
  }

  @Override
  public Matrix getTransformMatrix() {
    return matrix;
  }

  @Override
  public int getFormat() {
    return format;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public Image getMediaImage() {
    // No android.media.Image backs this object, so this method and getPlanes return null.
    return null;
  }

  @Override
  public Image.Plane[] getPlanes() {
    return null;
  }

  @Override
  public int getRotationDegrees() {
    return rotationDegrees;
  }

  @Override
  public int getWidth() {
    return width;
  }
}
