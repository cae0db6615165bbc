/*
 * Moves question pictures. Uploads send a bitmap as a raw JPEG POST body; downloads open the
 * address and decode the stream into a bitmap.
 */
package cc.application.yon.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.application.yon.imgtool.ImgTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImgNetManager {
	/** Uploads the picture as JPEG; returns the name the backend stored it under, or null. */
	public static String uploadImage(URL url, Bitmap image) {
		// NetworkFactory reports any failure as ERROR, which becomes null here.
		String name = NetworkFactory.getInstance().doPost(url.toString(), "image/jpeg", ImgTool.Bitmap2Bytes(image));
		return name.equals(NetworkFactory.ERROR) ? null : name;
	}

	public static Bitmap getImageFromURL(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			// decodeStream gives null, not an exception, when the bytes are not an image. The
			// finally block closes the stream either way.
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static Bitmap getImageFromURL(String url) throws IOException {
		return getImageFromURL(new URL(url));
	}
}
