/*
 * build turns the page rect plus a fold position, angle and radius into triangles in page
 * coordinates, each vertex carrying a texture point and a light level. fillBuffers packs them into
 * direct float buffers, and draw sends these to GL with the uploaded textures. Every public method
 * is synchronized, so a curl update and a draw on the GL thread never see half a mesh. Vertices
 * come from a pool sized in the constructor and reused from index 0 on each build, so curling
 * allocates nothing.
 */
package com.elnoren.reader.curl;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One sheet on a page rect, flat or curled round a cylinder, with a front and maybe a back
 * texture. The geometry is plain Java: in curl space (the fold through the origin, the curl
 * direction along x) the sheet is cut by lines parallel to the fold into a flat part, strips of
 * the cylinder and the turned-over part, each strip is triangulated and bent. Only draw(GL10)
 * talks to GL.
 * <p>
 * A CurlTransform is a vertex: point = its position (page coordinates, in curl space while it is
 * bent), start = its place on the texture (0..1 over the page), scaleX = its light. The CurlPoints
 * is the shadow of the fold: start and end where the fold crosses the sheet, control the way and
 * the width it fades.
 */
public class CurlMesh {
	/** the side under the curl has its own texture */
	public boolean hasBackTexture;

	/**
	 * Always even, so the quarter turn of the cylinder falls on a strip border (see build).
	 */
	private final int curlSplits;
	private final RectF rect = new RectF();
	private boolean isPage;
	private boolean flipped;

	private final BoundedList<CurlTransform> corners;
	private final BoundedList<CurlTransform> clipLow;
	private final BoundedList<CurlTransform> clipHigh;
	/** three vertices a triangle, the front-facing ones first */
	private final BoundedList<CurlTransform> triangles;
	/**
	 * next() hands these out in order and build resets used, so a reference into the pool is valid
	 * only until the next build.
	 */
	private final CurlTransform[] pool;
	private int used;
	/**
	 * How many entries of triangles (vertices, not triangles) use the front texture; the rest face
	 * the back.
	 */
	private int frontCount;
	private final CurlPoints shadow = new CurlPoints(this);
	private boolean hasShadow;

	private Bitmap front;
	private Bitmap back;
	private float texWidth = 1;
	private float texHeight = 1;
	private boolean texturesChanged;
	private int[] textureIds;

	private final FloatBuffer vertices;
	private final FloatBuffer texCoords;
	private final FloatBuffer colors;
	private final FloatBuffer shadowVertices;
	private final FloatBuffer shadowColors;

	/** maxCurlSplits: how many strips make the cylinder (rounded up to an even number) */
	public CurlMesh(int maxCurlSplits) {
		// Rounds up to even: 5 gives 6, and 4 stays 4. For 10 the sizes work out to 12 strips,
		// room for 144 triangle vertices, and a pool of 124.
		curlSplits = (maxCurlSplits + 1) / 2 * 2;
		int strips = curlSplits + 2;
		corners = new BoundedList<CurlTransform>(this, 4);
		clipLow = new BoundedList<CurlTransform>(this, 6);
		clipHigh = new BoundedList<CurlTransform>(this, 6);
		// a strip of a four-cornered sheet has at most six corners, so four triangles
		triangles = new BoundedList<CurlTransform>(this, strips * 12);
		// Per strip, the two clips add at most four cut points and the bent copies at most six
		// more, hence ten per strip, plus the four corners.
		pool = new CurlTransform[4 + strips * 10];
		for (int i = 0; i < pool.length; i++) {
			pool[i] = new CurlTransform(this);
		}
		vertices = floats(strips * 12 * 2);
		texCoords = floats(strips * 12 * 2);
		colors = floats(strips * 12 * 4);
		shadowVertices = floats(4 * 2);
		shadowColors = floats(4 * 4);
		reset();
	}

	private static FloatBuffer floats(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/** Lays the sheet flat on rect; isPage false makes it a background, which never curls. */
	public synchronized void updateVertices(RectF rect, boolean isPage) {
		this.rect.set(rect);
		this.isPage = isPage;
		reset();
	}

	/** Shows the front texture mirrored. */
	public synchronized void setFlipped(boolean flipped) {
		this.flipped = flipped;
		fillBuffers();
	}

	/** Lays the sheet flat. */
	public synchronized void reset() {
		build(0, 0, 0, 0, false);
	}

	/**
	 * Curls the sheet round a cylinder of this radius: the fold passes through pos at right angles
	 * to dir (a unit vector); the part behind it (against dir) is lifted and turned over, ahead of
	 * the fold.
	 */
	public synchronized void updateCurl(PointF pos, PointF dir, double radius) {
		if (isPage) {
			// Only the angle of dir is used, through atan2, and a negative radius becomes 0; a
			// background sheet ignores the call.
			build(pos.x, pos.y, Math.atan2(dir.y, dir.x), Math.max(radius, 0), true);
		}
	}

	/** 1 when the sheet has a page on it, 0 when it is blank (and not drawn). */
	public synchronized int getState() {
		return front != null ? 1 : 0;
	}

	/**
	 * Takes the texture bitmaps (owned by the mesh from now on; either may be null) and the part
	 * of them the page covers.
	 */
	public synchronized void setBitmaps(Bitmap front, Bitmap back, float texWidth, float texHeight) {
		// An old bitmap is recycled unless the same object is passed back into the same slot.
		recycle(this.front, front);
		recycle(this.back, back);
		this.front = front;
		this.back = back;
		this.texWidth = texWidth;
		// Texture points are scaled by these: a page 600 px wide in a 1024 px bitmap would use
		// texWidth 600/1024, about 0.59, so u = 1 stops at the page edge.
		this.texHeight = texHeight;
		hasBackTexture = back != null;
		texturesChanged = true;
		fillBuffers();
	}

	private static void recycle(Bitmap old, Bitmap replacement) {
		if (old != null && old != replacement) {
			old.recycle();
		}
	}

	/** The back becomes the front: the sheet has been turned over. */
	public synchronized void swapTextures() {
		Bitmap bitmap = front;
		front = back;
		back = bitmap;
		hasBackTexture = back != null;
		texturesChanged = true;
		fillBuffers();
	}

	/** The GL context is new: the textures are uploaded again. */
	public synchronized void resetTextures() {
		textureIds = null;
		texturesChanged = true;
	}

	private void build(double px, double py, double angle, double radius, boolean curled) {
		used = 0;
		triangles.clear();
		corners.clear();
		hasShadow = false;
		// The corners go round the rect in order, because clip walks the edge from each vertex to
		// the next; texture points run from (0,0) at left-top to (1,1) at right-bottom.
		corner(rect.left, rect.top, 0, 0);
		corner(rect.right, rect.top, 1, 0);
		corner(rect.right, rect.bottom, 1, 1);
		corner(rect.left, rect.bottom, 0, 1);
		if (!curled) {
			// With infinite bounds nothing is cut, so the four corners make two triangles, all
			// front-facing.
			strip(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 0, 0, 0, 0, false);
			frontCount = triangles.size();
		} else {
			for (int i = 0; i < corners.size(); i++) {
				// Translate first, then rotate; strip undoes this in reverse order on the bent
				// copies.
				corners.get(i).translate(-px, -py);
				corners.get(i).rotate(angle);
			}
			// s, the way along the sheet into the lifted part, is -x in curl space
			double half = Math.PI * radius;
			strip(Double.NEGATIVE_INFINITY, 0, px, py, angle, radius, true);
			for (int i = 1; i <= curlSplits; i++) {
				// Strips 1 to curlSplits/2 cover 0 to 90 degrees of the cylinder, and after that
				// the sheet shows its back. With curlSplits 6, strip 3 ends at s = πr/2, so
				// frontCount is taken before strip 4.
				if (i == curlSplits / 2 + 1) {
					frontCount = triangles.size();
				}
				strip(half * (i - 1) / curlSplits, half * i / curlSplits, px, py, angle, radius, true);
			}
			strip(half, Double.POSITIVE_INFINITY, px, py, angle, radius, true);
			foldShadow(px, py, angle, radius);
		}
		fillBuffers();
	}

	private void corner(float x, float y, double u, double v) {
		CurlTransform c = next();
		c.pointX = x;
		c.pointY = y;
		c.startX = u;
		c.startY = v;
		c.scaleX = 1;
		corners.add(c);
	}

	private CurlTransform next() {
		return pool[used++];
	}

	private static double s(CurlTransform v) {
		return -v.pointX;
	}

	/** Cuts the strip lo <= s <= hi out of the sheet, bends it and adds its triangles. */
	private void strip(double lo, double hi, double px, double py, double angle, double radius,
			boolean curled) {
		// Empty intervals add nothing; at radius 0 this applies to every cylinder strip.
		if (hi <= lo) {
			return;
		}
		clip(corners, clipLow, lo, true);
		clip(clipLow, clipHigh, hi, false);
		if (clipHigh.size() < 3) {
			return;
		}
		// the bent copies go into clipLow, which is free again
		clipLow.clear();
		for (int i = 0; i < clipHigh.size(); i++) {
			CurlTransform v = next();
			// Copies are bent, never the clipped points themselves, because the corners must stay
			// unbent in curl space for later strips and for foldShadow.
			v.copyFrom(clipHigh.get(i));
			if (curled) {
				bend(v, radius);
				v.rotate(-angle);
				v.translate(px, py);
			}
			clipLow.add(v);
		}
		// A fan from the first point is enough, since a convex rect clipped by half-planes stays
		// convex.
		for (int i = 1; i + 1 < clipLow.size(); i++) {
			triangles.add(clipLow.get(0));
			triangles.add(clipLow.get(i));
			triangles.add(clipLow.get(i + 1));
		}
	}

	/** Sutherland-Hodgman: keeps the part of the polygon with s at or above (or below) bound. */
	private void clip(BoundedList<CurlTransform> in, BoundedList<CurlTransform> out, double bound,
			boolean above) {
		out.clear();
		for (int i = 0; i < in.size(); i++) {
			CurlTransform a = in.get(i);
			CurlTransform b = in.get((i + 1) % in.size());
			// Both bounds are inclusive, so a point exactly on a bound is kept and produces no cut
			// point.
			boolean aIn = above ? s(a) >= bound : s(a) <= bound;
			boolean bIn = above ? s(b) >= bound : s(b) <= bound;
			if (aIn) {
				out.add(a);
			}
			if (aIn != bIn) {
				// The denominator is never 0 here, since aIn != bIn needs s(a) != s(b). For
				// example, s(a) = -2, s(b) = 2 and bound 0 give t = 0.5, the midpoint in both
				// position and texture.
				double t = (bound - s(a)) / (s(b) - s(a));
				CurlTransform c = next();
				c.pointX = a.pointX + (b.pointX - a.pointX) * t;
				c.pointY = a.pointY + (b.pointY - a.pointY) * t;
				c.startX = a.startX + (b.startX - a.startX) * t;
				c.startY = a.startY + (b.startY - a.startY) * t;
				c.scaleX = 1;
				out.add(c);
			}
		}
	}

	/** Puts a vertex of curl space onto the cylinder or the turned-over part. */
	private static void bend(CurlTransform v, double radius) {
		double s = s(v);
		if (s <= 0) {
			return;
		}
		// Only x changes: vertices have just x and y, so the height above the page is dropped.
		if (s < Math.PI * radius) {
			double a = s / radius;
			v.pointX = -radius * Math.sin(a);
			// Light is 1 at the fold and at half a turn, and 0.6 at a quarter turn. For example,
			// radius 10 and s = 5π give a = π/2, x = -10 and light 0.6.
			v.scaleX = 0.6 + 0.4 * Math.abs(Math.cos(a));
		} else {
			// Mirrored ahead of the fold: radius 10 and s = 10π + 4 give x = 4.
			v.pointX = s - Math.PI * radius;
		}
	}

	/** A shadow along the fold, on the side of the lifted part, twice the radius wide. */
	private void foldShadow(double px, double py, double angle, double radius) {
		double low = Double.POSITIVE_INFINITY;
		double high = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < corners.size(); i++) {
			CurlTransform a = corners.get(i);
			CurlTransform b = corners.get((i + 1) % corners.size());
			// Finds where the sheet's edges cross the fold line x = 0, which gives the sheet's
			// extent low..high along the fold. The two x values differ here, so the division is
			// never by zero.
			if ((a.pointX <= 0) != (b.pointX <= 0)) {
				double y = a.pointY + (b.pointY - a.pointY) * (-a.pointX / (b.pointX - a.pointX));
				low = Math.min(low, y);
				high = Math.max(high, y);
			}
		}
		// No shadow at radius 0, nor when the fold misses the sheet, which leaves low at
		// +infinity.
		if (radius <= 0 || low >= high) {
			return;
		}
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		shadow.startX = px - low * sin;
		shadow.startY = py + low * cos;
		shadow.endX = px - high * sin;
		shadow.endY = py + high * cos;
		shadow.controlX = -2 * radius * cos;
		shadow.controlY = -2 * radius * sin;
		hasShadow = true;
	}

	private void fillBuffers() {
		vertices.clear();
		texCoords.clear();
		colors.clear();
		for (int i = 0; i < triangles.size(); i++) {
			CurlTransform v = triangles.get(i);
			boolean backSide = i >= frontCount;
			// Back triangles with their own texture are mirrored in u. flipped inverts that
			// choice, so on a flipped sheet they are drawn unmirrored and the front is mirrored.
			boolean mirror = flipped ^ (backSide && hasBackTexture);
			// A back without its own texture shows the front image at 80% of its light.
			float light = (float) v.scaleX * (backSide && !hasBackTexture ? 0.8f : 1f);
			vertices.put((float) v.pointX).put((float) v.pointY);
			texCoords.put((float) (mirror ? 1 - v.startX : v.startX) * texWidth).put((float) v.startY * texHeight);
			colors.put(light).put(light).put(light).put(1f);
		}
		vertices.flip();
		texCoords.flip();
		colors.flip();
		shadowVertices.clear();
		shadowColors.clear();
		if (hasShadow) {
			shadowVertices.put((float) shadow.startX).put((float) shadow.startY);
			// Strip order is fold start, its outer edge, fold end, its outer edge; alpha 0.4 on
			// the fold and 0 at the outer edge gives the fade.
			shadowVertices.put((float) (shadow.startX + shadow.controlX)).put((float) (shadow.startY + shadow.controlY));
			shadowVertices.put((float) shadow.endX).put((float) shadow.endY);
			shadowVertices.put((float) (shadow.endX + shadow.controlX)).put((float) (shadow.endY + shadow.controlY));
			shadowColors.put(new float[] { 0, 0, 0, 0.4f, 0, 0, 0, 0, 0, 0, 0, 0.4f, 0, 0, 0, 0 });
		}
		shadowVertices.flip();
		shadowColors.flip();
	}

	/** Uploads changed textures and draws the shadow, the front and the back (GL thread). */
	public synchronized void draw(GL10 gl) {
		// a blank sheet is not drawn: the page background shows
		if (front == null) {
			return;
		}
		// Every path that sets front also sets texturesChanged, so textureIds exist before they
		// are bound below.
		if (texturesChanged) {
			uploadTextures(gl);
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		if (hasShadow) {
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, shadowVertices);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, shadowColors);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glDisable(GL10.GL_BLEND);
		}
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, frontCount);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[hasBackTexture ? 1 : 0]);
		gl.glDrawArrays(GL10.GL_TRIANGLES, frontCount, triangles.size() - frontCount);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private void uploadTextures(GL10 gl) {
		if (textureIds == null) {
			textureIds = new int[2];
			gl.glGenTextures(2, textureIds, 0);
			for (int id : textureIds) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			}
		}
		Bitmap[] bitmaps = { front, back };
		for (int i = 0; i < 2; i++) {
			// A missing or recycled bitmap is skipped and its slot keeps its old image; the flag
			// clears either way.
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[i]);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmaps[i], 0);
			}
		}
		texturesChanged = false;
	}
}
