/*
 * Reads only the leading width*height bytes of a preview frame, serving single rows and the full
 * matrix to zxing and rendering them as a grey bitmap.
 */
package app.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The brightness (Y) plane of a camera preview frame (NV21/YUV420: its first width*height bytes),
 * as zxing reads it.
 */
public final class PreviewLuminanceSource extends LuminanceSource {

	private final byte[] yuv;

	public PreviewLuminanceSource(byte[] yuv, int width, int height) {
		super(width, height);
		// E.g. 640x480 needs 307200 bytes; a full NV21 frame of 460800 passes.
		if (yuv.length < width * height) {
			throw new IllegalArgumentException("frame smaller than " + width + "x" + height);
		}
		this.yuv = yuv;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(yuv, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int size = getWidth() * getHeight();
		if (yuv.length == size) {
			// A frame of exactly that size is returned as is, not copied.
			return yuv;
		}
		byte[] matrix = new byte[size];
		System.arraycopy(yuv, 0, matrix, 0, size);
		return matrix;
	}

	/** The frame as a grey picture, handed on with a decoded result. */
	public Bitmap renderBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// & 0xFF turns the signed byte into 0..255.
			int grey = yuv[i] & 0xFF;
			// grey*0x010101 copies the value into red, green and blue: 0x80 gives 0xFF808080.
			pixels[i] = 0xFF000000 | grey * 0x010101;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
