/*
 * Stand-in for the capture activity of ZXing's barcode scanner app, which no package registry
 * serves. It shows the camera preview, decodes each preview frame with ZXing core and hands the
 * text of the first code it finds to handleDecode(CharSequence).
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public abstract class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		SurfaceView preview = new SurfaceView(this);
		((ViewGroup) findViewById(android.R.id.content)).addView(preview, 0);
		preview.getHolder().addCallback(this);
	}

	/** Sets the content view. */
	protected abstract void setContentLayout();

	/** Receives the decoded text, once, on the main thread. */
	protected abstract void handleDecode(CharSequence text);

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (camera != null) {
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera frameCamera) {
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		// The whole preview frame is decoded here, on the thread that gets the preview callback,
		// and every frame is tried until one holds a code; ZXing's own CaptureActivity instead
		// crops each frame to its viewfinder rectangle and decodes on a separate decode thread.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			closeCamera();
			handleDecode(text);
		} catch (ReaderException e) {
			// no code in this frame
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				closeCamera();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
