/*
 * Stand-in for the maker's native pdg page library, which no registry serves. It reads a plain
 * format only: a pdg page file is an ordinary PNG or JPEG image, named as PageFileNames names it
 * ("000001.pdg", "cov001.pdg", ...), and a pdz book is a zip of such page files. A page comes
 * back as PNG bytes, scaled to the output size (zoom type 1: exactly that size, 2: fitted inside
 * it; no size: as stored) and inverted in read mode 1 (night). getSSAuth signs a page request
 * with the MD5 hex of the URL path, the key and the device number. No real page is decoded.
 */
package com.elnoren.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnoren.reader.annotation.PageFileNames;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PdgParserEx {
	private int outputWidth;
	private int outputHeight;
	private int zoomType;
	private int readMode;
	private int readBk;
	private String bindingInfo;
	private String userName;
	private String did;
	/** "width*height" of each page decoded so far, by "type:number" */
	private final Map<String, String> imgInfo = new ConcurrentHashMap<String, String>();

	public String getSSAuth(String urlPath, String ssAuthKey, int hddInfo) {
		return HashUtils.digest(urlPath + ssAuthKey + hddInfo);
	}

	public byte[] parsePdg1BufferEx(byte[] pdg, int pageType, int pageNo, String key) {
		return page(pdg, pageType, pageNo, new int[1], new int[1]);
	}

	public byte[] parsePdzBuffer(String bookPath, String bookAuth, int pageType, int pageNo, int a, int b) {
		try (ZipFile zip = new ZipFile(bookPath)) {
			ZipEntry entry = zip.getEntry(PageFileNames.formatPageName(pageType, pageNo, 0));
			return entry == null ? null
					: page(readAll(zip.getInputStream(entry)), pageType, pageNo, new int[1], new int[1]);
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] parsePdg1Buffer(String pdgFile, int pageType, int pageNo, int[] outWidth, int[] outHeight) {
		try {
			return page(readAll(new FileInputStream(pdgFile)), pageType, pageNo, outWidth, outHeight);
		} catch (IOException e) {
			return null;
		}
	}

	/** The page image at the output size and read mode as PNG bytes; null when it is no image. */
	private byte[] page(byte[] image, int pageType, int pageNo, int[] outWidth, int[] outHeight) {
		Bitmap stored = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (stored == null) {
			return null;
		}
		int w = stored.getWidth();
		int h = stored.getHeight();
		imgInfo.put(pageType + ":" + pageNo, w + "*" + h);
		float fit = Math.min(outputWidth > 0 ? outputWidth / (float) w : Float.MAX_VALUE,
				outputHeight > 0 ? outputHeight / (float) h : Float.MAX_VALUE);
		if (zoomType == 1 && outputWidth > 0 && outputHeight > 0) {
			w = outputWidth;
			h = outputHeight;
		} else if (fit != Float.MAX_VALUE) {
			w = Math.max(1, Math.round(w * fit));
			h = Math.max(1, Math.round(h * fit));
		}
		Bitmap shown = Bitmap.createScaledBitmap(stored, w, h, true);
		if (readMode == 1) {
			int[] pixels = new int[w * h];
			shown.getPixels(pixels, 0, w, 0, 0, w, h);
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] ^= 0x00ffffff;
			}
			shown = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		}
		outWidth[0] = w;
		outHeight[0] = h;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public void setReadMode(int mode) {
		readMode = mode;
	}

	public int getReadBk() {
		return readBk;
	}

	public void setReadBk(int readBk) {
		this.readBk = readBk;
	}

	public void setOutputWidth(int width) {
		outputWidth = width;
	}

	public void setOutputHeight(int height) {
		outputHeight = height;
	}

	/** 1 exactly the output size, 2 fitted inside it */
	public void setZoomType(int zoomType) {
		this.zoomType = zoomType;
	}

	/** "width*height" of the stored image of a page decoded before, else null. */
	public String getImgInfo(int pageType, int pageNo) {
		return imgInfo.get(pageType + ":" + pageNo);
	}

	public String getBindingInfo() {
		return bindingInfo;
	}

	public void setBindingInfo(String bindingInfo) {
		this.bindingInfo = bindingInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
