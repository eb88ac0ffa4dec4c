/*
 * Checks that CaptureGeDeEbook, given a preview frame showing a QR code, finishes with RESULT_OK
 * and the decoded text in the CaptureIsbn extra. qrFrame sizes the frame from the preview size of
 * the camera the activity opened. The test hands the frame in through that camera's shadow preview
 * callback.
 */
package com.obneren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureGeDeEbookTest {

	/** An NV21 preview frame of the camera's preview size that shows a QR code of the text. */
	static byte[] qrFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 holds width*height luma bytes followed by half as many chroma bytes. A 640x480
		// preview, for example, gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the picture is grey. The luma bytes are overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// The code is drawn 400x400 at the top left, and all other pixels are white (255).
				// A preview smaller than 400 in either direction would cut the code off.
				boolean dark = x < matrix.getWidth() && y < matrix.getHeight() && matrix.get(x, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void decodedFrameReturnsTextToTheCaller() throws Exception {
		// Registers camera 0 so the activity has a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Intent intent = new Intent().putExtra("isStartBookShelf", false);
		Activity capture = Robolectric.buildActivity(CaptureGeDeEbook.class, intent).setup().get();
		// Reads the activity's private camera field, whose shadow delivers the frame.
		Camera camera = ReflectionHelpers.getField(capture, "camera");

		shadowOf(camera).invokePreviewCallback(qrFrame(camera, "BORROWMACHINE:abc"));

		ShadowActivity shadow = shadowOf(capture);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("BORROWMACHINE:abc", shadow.getResultIntent().getStringExtra("CaptureIsbn"));
	}
}
