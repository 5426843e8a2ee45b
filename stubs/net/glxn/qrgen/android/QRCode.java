// Stand-in for QRGen's android module (net.glxn.qrgen.android.QRCode, not served by any registry),
// with the members QRTicket calls: QRCode.from(text).to(type).withSize(w, h).bitmap().
// Built on the served net.glxn.qrgen:core:2.0 (AbstractQRCode) and zxing's QRCodeWriter;
// the bitmap is a real QR code of the text, black modules on white.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;
import net.glxn.qrgen.core.image.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRCode extends AbstractQRCode {

    private final String text;

    private QRCode(String text) {
        this.text = text;
        qrWriter = new QRCodeWriter();
    }

    /** A QR code of the text; PNG, 125 x 125 unless told otherwise. */
    public static QRCode from(String text) {
        return new QRCode(text);
    }

    @Override
    public QRCode to(ImageType format) {
        super.to(format);
        return this;
    }

    @Override
    public QRCode withSize(int width, int height) {
        super.withSize(width, height);
        return this;
    }

    /** The QR code drawn at the chosen size. */
    public Bitmap bitmap() {
        try {
            return toBitmap(createMatrix(text));
        } catch (WriterException e) {
            throw new QRGenerationException("Unable to create the QR code", e);
        }
    }

    @Override
    public File file() {
        try {
            return writeFile(createTempFile());
        } catch (IOException e) {
            throw new QRGenerationException("Unable to write the QR code to a file", e);
        }
    }

    @Override
    public File file(String name) {
        try {
            return writeFile(createTempFile(name));
        } catch (IOException e) {
            throw new QRGenerationException("Unable to write the QR code to a file", e);
        }
    }

    @Override
    protected void writeToStream(OutputStream stream) throws IOException, WriterException {
        Bitmap.CompressFormat format = imageType == ImageType.JPG
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        if (!toBitmap(createMatrix(text)).compress(format, 100, stream)) {
            throw new IOException("Unable to compress the QR code as " + format);
        }
    }

    private File writeFile(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            writeToStream(out);
        } catch (WriterException e) {
            throw new QRGenerationException("Unable to create the QR code", e);
        }
        return file;
    }

    /**
     * The colours are always black modules on white here, whereas QRGen's android QRCode takes
     * them from withColor, which defaults to black on white.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
