/*
 * Encodes text as a PDF417 barcode into a BitMatrix sized to fit a target width and height, under
 * the ZXing Writer contract. The five-argument encode copies optional hints into the encoder.
 * encodeToMatrix then builds the bar pattern, turns it to match the target's orientation, picks
 * the largest whole scale that fits, and copies it into a bit matrix with a margin.
 */
package app.barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;
import com.google.zxing.pdf417.encoder.Dimensions;

public final class Pdf417Writer implements Writer {
   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
      return encode(contents, format, width, height, null);
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
      if (format == BarcodeFormat.PDF_417) {
         PDF417 barcodeEncoder = new PDF417();
         int margin = 30;
         int errorCorrectionLevel = 2;
         if (hints != null) {
            EncodeHintType hint = EncodeHintType.PDF417_COMPACT;
            if (hints.containsKey(hint)) {
               barcodeEncoder.setCompact(Boolean.valueOf(hints.get(hint).toString()));
            }

            hint = EncodeHintType.PDF417_COMPACTION;
            if (hints.containsKey(hint)) {
               barcodeEncoder.setCompaction(Compaction.valueOf(hints.get(hint).toString()));
            }

            hint = EncodeHintType.PDF417_DIMENSIONS;
            if (hints.containsKey(hint)) {
               Dimensions dimensions = (Dimensions)hints.get(hint);
               barcodeEncoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
            }

            hint = EncodeHintType.MARGIN;
            if (hints.containsKey(hint)) {
               margin = Integer.parseInt(hints.get(hint).toString());
            }

            hint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(hint)) {
               errorCorrectionLevel = Integer.parseInt(hints.get(hint).toString());
            }

            hint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(hint)) {
               barcodeEncoder.setEncoding(Charset.forName(hints.get(hint).toString()));
            }
         }

         return encodeToMatrix(barcodeEncoder, contents, errorCorrectionLevel, width, height, margin);
      } else {
         throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
      }
   }

   private static BitMatrix encodeToMatrix(PDF417 barcodeEncoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
      barcodeEncoder.generateBarcodeLogic(contents, errorCorrectionLevel);
      // The base matrix uses a horizontal scale of 1 and a vertical scale of 4, which gives each
      // row its height.
      byte[][] matrix = barcodeEncoder.getBarcodeMatrix().getScaledMatrix(1, 4);
      boolean keepOrientation = false;
      boolean tallTarget;
      if (height > width) {
         tallTarget = true;
      } else {
         tallTarget = false;
      }

      boolean tallBarcode;
      if (matrix[0].length < matrix.length) {
         tallBarcode = true;
      } else {
         tallBarcode = false;
      }

      // Rotates when one of the two is portrait and the other landscape. For example, a 100x300
      // target is tall and a matrix 120 wide and 40 high is wide, so the matrix is turned.
      if (tallTarget != tallBarcode) {
         matrix = rotateMatrix(matrix);
      } else {
         keepOrientation = true;
      }

      // width and height now hold the horizontal and vertical scale factors
      width = width / matrix[0].length;
      // The smaller factor is kept so both dimensions fit. A 400x200 target with a 100x40 matrix
      // gives 4 and 5, so the scale is 4.
      height /= matrix.length;
      if (width >= height) {
         width = height;
      }

      byte[][] result = matrix;
      // At scale 1 the base matrix is reused. A target smaller than the barcode gives scale 0,
      // which also keeps the base size. Otherwise the matrix is regenerated at width by 4*width
      // and rotated again when the first pass rotated.
      if (width > 1) {
         matrix = barcodeEncoder.getBarcodeMatrix().getScaledMatrix(width, width << 2);
         if (!keepOrientation) {
            matrix = rotateMatrix(matrix);
         }

         result = matrix;
      }

      return toBitMatrix(result, margin);
   }

   /**
    * Input row 0 lands on the lowest row inside the margin, at y = height - margin - 1, and each
    * later row goes one row higher, so the image is flipped vertically.
    */
   private static BitMatrix toBitMatrix(byte[][] input, int margin) {
      BitMatrix output = new BitMatrix(input[0].length + margin * 2, input.length + margin * 2);
      output.clear();
      int y = output.getHeight() - margin - 1;

      for(int row = 0; row < input.length; --y) {
         byte[] rowData = input[row];

         for(int x = 0; x < input[0].length; ++x) {
            if (rowData[x] == 1) {
               output.set(x + margin, y);
            }
         }

         ++row;
      }

      return output;
   }

   /**
    * Turns the matrix a quarter turn: element (row, col) moves to (col, rows-1-row). A 2x3 input
    * becomes 3x2, with the last input row in column 0.
    */
   private static byte[][] rotateMatrix(byte[][] matrix) {
      byte[][] rotated = (byte[][])Array.newInstance(Byte.TYPE, matrix[0].length, matrix.length);

      for(int row = 0; row < matrix.length; ++row) {
         int inverted = matrix.length - row - 1;

         for(int col = 0; col < matrix[0].length; ++col) {
            rotated[col][inverted] = matrix[row][col];
         }
      }

      return rotated;
   }
}
