package app.barcode.pdf417;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class Pdf417WriterTest {

    @Test
    public void encodesPdf417WithTheRequestedMargin() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 5);
        BitMatrix matrix = new Pdf417Writer().encode("keyboard", BarcodeFormat.PDF_417, 400, 100, hints);

        assertTrue(matrix.getWidth() > 10 && matrix.getHeight() > 10);
        assertFalse(matrix.get(0, 0));
        assertFalse(matrix.get(4, matrix.getHeight() / 2));
        boolean anyBar = false;
        for (int x = 5; x < matrix.getWidth() - 5 && !anyBar; x++) {
            anyBar = matrix.get(x, matrix.getHeight() / 2);
        }
        assertTrue(anyBar);
    }

    @Test
    public void refusesOtherFormats() {
        assertThrows(IllegalArgumentException.class,
                () -> new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 100, 100));
    }
}
