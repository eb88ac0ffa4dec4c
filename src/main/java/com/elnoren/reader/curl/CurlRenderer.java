/*
 * Holds the draw list of meshes and the page rects in a space 2 units high. CurlView sets the size
 * through setViewSize and changes the list from the UI thread. On the GL thread, onDrawFrame first
 * lets the view advance its animation, then draws the list in order. The list and the frames share
 * the renderer's lock, so a list change never lands mid-frame.
 */
package com.elnoren.reader.curl;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the meshes of a CurlView in the order they were added and advances its animation each
 * frame. Page coordinates: the view is 2 high, centred on 0, with y downwards. In two-page mode
 * the right page is the right half and the left page the left half; with one page the right page
 * is the whole view and the left page lies beside it, off the view.
 */
public class CurlRenderer implements GLSurfaceView.Renderer {
	private final CurlView view;
	private final List<CurlMesh> pages = new ArrayList<CurlMesh>();
	private final RectF viewRect = new RectF();
	private final RectF leftRect = new RectF();
	private final RectF rightRect = new RectF();
	/**
	 * These start at 1 until setViewSize runs, so the pixel conversions never divide by zero.
	 */
	private int width = 1;
	private int height = 1;

	public CurlRenderer(CurlView view) {
		this.view = view;
	}

	/** The view's size in pixels gives the page rects. */
	public void setViewSize(int width, int height, boolean singlePage) {
		this.width = width;
		this.height = height;
		float ratio = (float) width / height;
		// Example, 1080 by 1920: the ratio is 0.5625, so the view spans -0.5625..0.5625; with one
		// page the left rect is shifted a full width, to -1.6875..-0.5625.
		viewRect.set(-ratio, -1, ratio, 1);
		if (singlePage) {
			rightRect.set(viewRect);
			leftRect.set(rightRect);
			leftRect.offset(-rightRect.width(), 0);
		} else {
			rightRect.set(0, -1, ratio, 1);
			leftRect.set(-ratio, -1, 0, 1);
		}
	}

	/** 1 the left page, 2 the right page. */
	public RectF getPageRect(int which) {
		return which == 1 ? leftRect : rightRect;
	}

	/** A length in pixels as a length in page coordinates. */
	public float toPageWidth(float px) {
		return px * viewRect.width() / width;
	}

	/** A point of the view in pixels to page coordinates. */
	public void toPagePoint(PointF point) {
		// At 1080 by 1920, pixel (540, 960) becomes (0, 0), the centre.
		point.set(viewRect.left + toPageWidth(point.x), viewRect.top + point.y * viewRect.height() / height);
	}

	public synchronized void addPage(CurlMesh mesh) {
		// A mesh already listed keeps its place in the draw order, so it is never drawn twice.
		if (!pages.contains(mesh)) {
			pages.add(mesh);
		}
	}

	public synchronized void removePage(CurlMesh mesh) {
		pages.remove(mesh);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(1f, 1f, 1f, 1f);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		// A new context has lost every texture, so the meshes must load theirs again.
		view.resetTextures();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		view.advanceAnimation();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// y grows downwards, as on the screen
		GLU.gluOrtho2D(gl, viewRect.left, viewRect.right, viewRect.bottom, viewRect.top);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Depth testing is off, so later meshes cover earlier ones.
		for (CurlMesh mesh : pages) {
			mesh.draw(gl);
		}
	}
}
