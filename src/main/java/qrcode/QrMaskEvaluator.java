/*
 * Scores a module matrix for choosing a QR mask, where a cell value of 1 counts as a set module.
 * Separate static methods score runs, 2x2 blocks, finder-like patterns and the set/unset balance.
 * isMasked reports whether a cell flips under one of eight mask formulas. Each scorer reads the
 * raw grid from ByteMatrix.getGrid. totalPenalty adds only the two run scores, so callers must add
 * the other scores themselves.
 */
package qrcode;

final class QrMaskEvaluator {

  /**
   * With isHorizontal true, the outer loop walks the rows and the inner loop walks across each
   * row; with it false, the roles are swapped. Each run of five or more equal cells scores 3 plus
   * the number of cells beyond five, so a run of 7 scores 5.
   */
  private static int runPenalty(
      ByteMatrix matrix,
      boolean isHorizontal
  ) {

    int maxLength = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int steps = isHorizontal ? matrix.getWidth() : matrix.getHeight();

    byte[][] mass = matrix.getGrid();

    int penalty = 0;
    for (int i = 0; i < maxLength; i++) {
      int length = 0;
      // Whatever the first cell holds, length ends up at 1 after it, so every run starts counting
      // correctly.
      byte prevBit = -1;
      for (int j = 0; j < steps; j++) {

        byte bit = isHorizontal ? mass[i][j] : mass[j][i];
        if (bit == prevBit) {
          length++;
        } else {
          if (length >= 5) {
            penalty += 3 + (length - 5);
          }
          length = 1;
          prevBit = bit;
        }
      }
      // A run that reaches the end of a line has no later change to close it, so it is scored
      // here.
      if (length >= 5) {
        penalty += 3 + (length - 5);
      }
    }
    return penalty;
  }

  /**
   * Every 2x2 square whose four cells are equal counts once, and overlapping squares each count. A
   * uniform 3x3 area holds four such squares and scores 12.
   */
  static int blockPenalty(ByteMatrix matrix) {

    byte[][] mass = matrix.getGrid();
    int width = matrix.getWidth();
    int height = matrix.getHeight();

    int penalty = 0;
    for (int j = 0; j < height - 1; j++) {
      byte[] massJ = mass[j];
      for (int i = 0; i < width - 1; i++) {
        byte bit = massJ[i];
        if (bit == massJ[i + 1] && bit == mass[j + 1][i] && bit == mass[j + 1][i + 1]) {
          penalty++;
        }
      }
    }
    return 3 * penalty;
  }

  /**
   * Looks for the 1,0,1,1,1,0,1 sequence starting at each cell, both across a row and down a
   * column. A match counts only if the four cells before it or the four cells after it contain no
   * 1. Each match adds 40.
   */
  static int finderPenalty(ByteMatrix matrix) {

    byte[][] mass = matrix.getGrid();

    int width = matrix.getWidth();
    int height = matrix.getHeight();

    int penalty = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] massY = mass[y];

        int offset = x + 6;
        if (offset < width &&
            massY[x] == 1 &&
            massY[x + 1] == 0 &&
            massY[x + 2] == 1 &&
            massY[x + 3] == 1 &&
            massY[x + 4] == 1 &&
            massY[x + 5] == 0 &&
            massY[offset] == 1 && (
            isRangeClear(massY, x - 4, x) || isRangeClear(massY, x + 7, x + 11))
        ) {
          penalty++;
        }

        offset = y + 6;
        if (offset < height &&
            mass[y][x] == 1 &&
            mass[y + 1][x] == 0 &&
            mass[y + 2][x] == 1 &&
            mass[y + 3][x] == 1 &&
            mass[y + 4][x] == 1 &&
            mass[y + 5][x] == 0 &&
            mass[offset][x] == 1 && (
            isColumnRangeClear(mass, x, y - 4, y) || isColumnRangeClear(mass, x, y + 7, y + 11))
        ) {
          penalty++;
        }
      }
    }
    return 40 * penalty;
  }

  /**
   * Scores how far the share of set cells is from one half, in whole 5% steps. For example, 60 set
   * cells out of 100 gives |120-100|*10/100 = 2, times 10 = 20. An empty matrix divides by zero
   * here.
   */
  static int balancePenalty(ByteMatrix matrix) {

    int totalSetCount = 0;
    int height = matrix.getHeight();
    int width = matrix.getWidth();
    byte[][] mass = matrix.getGrid();

    for (int y = 0; y < height; y++) {
      byte[] bytesY = mass[y];
      for (int x = 0; x < width; x++) {
        if (bytesY[x] == 1) {
          totalSetCount++;
        }
      }
    }

    int total = matrix.getHeight() * matrix.getWidth();

    return 10 *
        ((Math.abs((totalSetCount << 1) - total)) * 10 / total);
  }

  /**
   * @param maskPattern mask pattern for evaluation
   * @param x column
   * @param y row
   * @return true, if the value at position is masked
   */
  static boolean isMasked(int maskPattern, int x, int y) {
    int t;
    int l;
    // The cell is masked when the chosen formula yields 0, and any pattern outside 0–7 throws. In
    // case 5, l is 0 only when x*y is a multiple of 6; for example, x=2 and y=3 give 6, then 0+0,
    // so the cell is masked.
    switch (maskPattern) {
      case 0:
        l = (y + x) & 1;
        break;
      case 1:
        l = y & 1;
        break;
      case 2:
        l = x % 3;
        break;
      case 3:
        l = (y + x) % 3;
        break;
      case 4:
        l = ((y / 2) + (x / 3)) & 1;
        break;
      case 5:
        l = y * x;
        l = (l & 1) + (l % 3);
        break;
      case 6:
        t = y * x;
        l = (t & 1) + (t % 3);
        l = l & 1;
        break;
      case 7:
        t = y * x % 3;
        l = ((y + x) & 1) + t;
        l = l & 1;
        break;

      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }

    return l == 0;
  }

  /**
   * @param array data array
   * @param fromIndex from
   * @param toIndex to
   * @return true, if range is clear
   */
  private static boolean isRangeClear(byte[] array, int fromIndex, int toIndex) {

    // The bounds are clamped to the array, so cells past either edge count as clear, and an empty
    // range returns true.
    fromIndex = Math.max(fromIndex, 0);
    toIndex = Math.min(toIndex, array.length);

    for (int i = fromIndex; i < toIndex; i++) {
      if (array[i] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param array data array
   * @param columnIndex column index
   * @param from row from
   * @param to row to
   * @return true, if range is clear
   */
  private static boolean isColumnRangeClear(
      byte[][] array,
      int columnIndex,
      int from,
      int to
  ) {

    from = Math.max(from, 0);
    // The upper bound is clamped to the row count, so a column range running off the bottom counts
    // as clear.
    to = Math.min(to, array.length);

    for (int i = from; i < to; i++) {
      if (array[i][columnIndex] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Adds the horizontal and vertical run scores only.
   */
  static int totalPenalty(ByteMatrix matrix) {
    return runPenalty(matrix, true) + runPenalty(matrix, false);
  }
}
