// Stand-in for androidmads' QRGenerator library (androidmads.library.qrgenearator.QRGEncoder,
// not served by any registry), with the members CustomDialogClass calls. Real work through the QRCode
// stand-in (QRGen core and zxing):
// the bitmap is a QR code of the data, dimension x dimension pixels, black modules on white.
package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.WriterException;

import net.glxn.qrgen.android.QRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

public class QRGEncoder {

    /** The only kind of content the app encodes: plain text. */
    public static final String TEXT_TYPE = "TEXT_TYPE";

    private final String contents;
    private final int dimension;

    /**
     * @param data      the text to encode
     * @param bundle    extra fields of other content kinds; unused for text
     * @param type      the content kind; only "TEXT_TYPE" is supported
     * @param dimension the width and height of the bitmap, in pixels
     */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        if (!TEXT_TYPE.equals(type)) {
            throw new IllegalArgumentException("Only " + TEXT_TYPE + " is supported, not " + type);
        }
        this.contents = data;
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        try {
            return QRCode.from(contents).withSize(dimension, dimension).bitmap();
        } catch (QRGenerationException e) {
            throw new WriterException(e.getCause());
        }
    }
}
