/*
 * Captures the current GL frame into a PNG file. It reads the RGBA bytes, repacks them as top-down
 * ARGB ints for a Bitmap, and compresses that.
 */
package com.brivavan.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;

public class AndroidTools {
	/** Writes the current frame as a PNG at path; call it on the render thread. */
	public static File makeCapture(String path) throws IOException {
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		// Four bytes per pixel, matching GL_RGBA with GL_UNSIGNED_BYTE.
		ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
		Gdx.gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buf);
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// GL rows start at the bottom
				int i = ((h - 1 - y) * w + x) * 4;
				// The bytes R, G, B, A become one ARGB int: bytes ff 00 00 ff give 0xffff0000,
				// opaque red.
				pixels[y * w + x] = (buf.get(i + 3) & 0xff) << 24 | (buf.get(i) & 0xff) << 16
						| (buf.get(i + 1) & 0xff) << 8 | (buf.get(i + 2) & 0xff);
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		File file = new File(path);
		// Creates any missing folders so the stream can open.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
