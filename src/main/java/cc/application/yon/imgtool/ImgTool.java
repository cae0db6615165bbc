/*
 * Turns a bitmap into JPEG bytes at quality 90, buffering the whole image in memory for upload.
 */
package cc.application.yon.imgtool;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImgTool {
	/** The picture as JPEG bytes. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
