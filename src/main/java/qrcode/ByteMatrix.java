/*
 * The cells are stored row-first, as bytes[y][x], while every accessor takes (x, y) and swaps the
 * order inside. getGrid exposes the live array, which QrMaskEvaluator scans directly. toString
 * prints 0 and 1 as " 0" and " 1", prints any other value as two spaces, and ends each row with a
 * newline.
 */
package qrcode;

import java.util.Arrays;

/**
 * A class which wraps a 2D array of bytes.
 */
public final class ByteMatrix {

  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    // The outer index is the row, so the array has height rows of width bytes each.
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte value) {
    for (byte[] aByte : this.bytes) {
      Arrays.fill(aByte, value);
    }
  }

  @Override
public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = bytes[y];
      for (int x = 0; x < width; ++x) {
        byte bb = bytesY[x];
        switch (bb) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  /**
   * Returns the internal array itself, so writes through it change this matrix.
   */
  public byte[][] getGrid() {
    return bytes;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  /**
   * The cast keeps only the low 8 bits, so 257 is stored as 1.
   */
  public void set(int x, int y, int value) {
    bytes[y][x] = (byte) value;
  }

  public void setBoolean(int x, int y, boolean value) {
    bytes[y][x] = (byte) (value ? 1 : 0);
  }

}
