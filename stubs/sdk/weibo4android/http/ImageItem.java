/*
 * Stand-in for the Sina Weibo SDK's picture of a status (weibo4android.http.ImageItem).
 */
package weibo4android.http;

public class ImageItem {
	private byte[] content;

	public ImageItem(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
