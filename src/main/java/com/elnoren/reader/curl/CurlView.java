/*
 * Turns touches into a page turn in fixed stages. onTouchEvent tells a drag from a tap; beginDrag
 * or handleTap fixes the edge where the curl is held, and startCurl rotates the three page meshes
 * and asks the provider to turn. Moves then reposition the curl, and release sets an end point
 * that advanceAnimation approaches frame by frame, before rotating the meshes again and calling
 * preparePages. curlState (which side curls) and animating gate every stage, so a new gesture is
 * ignored while a curl moves. Geometry is in CurlRenderer's page coordinates, while tap thirds and
 * textures are measured in pixels.
 */
package com.elnoren.reader.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BitmapInfos;

/**
 * Page mode 1, one page: turns the pages of a PageProvider with a page curl on OpenGL. The right
 * mesh holds the current page (on the whole view), the left mesh the previous one (beside the
 * view, not drawn) and the spare mesh curls over them. A drag from one side or a tap on it turns
 * the page; the renderer calls advanceAnimation every frame, and when the curl has come to rest
 * the meshes change roles and the provider hears of it. The geometry runs in plain methods; GL
 * only in CurlRenderer's callbacks. CurlView2 turns a two-page spread.
 */
public class CurlView extends GLSurfaceView {
	protected PageProvider pageProvider;
	/** the size of one page in pixels (half the view when two pages show) */
	protected int viewWidth;
	protected int viewHeight;
	protected CurlMesh leftMesh = new CurlMesh(10);
	protected CurlMesh rightMesh = new CurlMesh(10);
	protected CurlMesh spareMesh = new CurlMesh(10);
	protected CurlMesh leftBg = new CurlMesh(1);
	protected CurlMesh rightBg = new CurlMesh(1);
	protected CurlRenderer renderer;
	/** the curl ends turned over (not fallen back) */
	protected boolean curlForward;
	protected boolean animating;
	/** the released curl completes the turn */
	protected boolean pageShift;
	/** one page shows; false for a two-page spread */
	protected boolean singlePage = true;
	protected boolean bgDirty;
	/** 0 no curl, 1 the left page curls (a turn back), 2 the right page curls (a turn forward) */
	protected int curlState;
	/** where the curl comes to rest: 1 the left page, 2 the right page */
	protected int animPages;
	protected int currentPage;
	protected int dragSide;
	protected PointF animStart = new PointF();
	protected PointF animEnd = new PointF();
	protected PointF curlPoint = new PointF();
	protected PointF dragVector = new PointF();
	protected PointF dragStart = new PointF();
	protected long animStartTime;
	/**
	 * Milliseconds: a released curl takes 300 ms to settle.
	 */
	protected long animDuration = 300;
	protected CurlComponent curlComponent = new CurlComponent();
	protected BitmapInfo bgInfo;
	/** the shadow widths (x, y) and the page margins (left, right) in pixels */
	protected int offsetX;
	protected int offsetY;
	protected int offsetLeft;
	protected int offsetRight;
	protected float scale = 1f;

	/**
	 * The platform's distance in pixels that a finger may move before a touch counts as a drag.
	 */
	private final int touchSlop;
	/**
	 * Where the gesture began, in pixels, to tell a drag from a tap.
	 */
	private float downX;
	private float downY;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		renderer = new CurlRenderer(this);
		setRenderer(renderer);
		// Frames come only on requestRender, so every step of a curl must ask for the next frame
		// (constrainDrag does).
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setSinglePage(boolean singlePage) {
		this.singlePage = singlePage;
	}

	/** The pages to show; the provider gets the page size once the view has one. */
	public void setPageProvider(PageProvider provider) {
		pageProvider = provider;
		// Without a size yet, onSizeChanged shows the pages once it has one.
		if (provider != null && viewWidth > 0) {
			showPages();
		}
	}

	/** The provider's pages again, unless a curl is moving. */
	public void updatePages() {
		// Page textures are swapped only when no mesh is curling or settling.
		if (!animating && curlState == 0) {
			updateBitmaps(0);
			requestRender();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Two pages split the width: 1080 pixels give pages 540 wide.
		viewWidth = singlePage ? w : w / 2;
		viewHeight = h;
		renderer.setViewSize(w, h, singlePage);
		if (pageProvider != null && viewWidth > 0) {
			showPages();
		}
	}

	/**
	 * Order matters here. The provider gets the page size before any page is asked for. The
	 * background is loaded before the pages, because texture() paints it under each page and
	 * because rightBg must enter the draw list before rightMesh so the page covers it.
	 */
	private void showPages() {
		Rect shadows = pageProvider.getShadowRect();
		Rect margins = pageProvider.getMarginRect();
		// Only the right and top shadow widths and the left and right margins are kept.
		offsetX = shadows.right;
		offsetY = shadows.top;
		offsetLeft = margins.left;
		offsetRight = margins.right;
		pageProvider.setPageSize(viewWidth, viewHeight);
		// Forces initBackground to fetch a background for the new size.
		bgDirty = true;
		initBackground();
		updateBitmaps(0);
		requestRender();
	}

	/** The GL context is new (GL thread). */
	void resetTextures() {
		// The background meshes are included, since their textures went with the old context too.
		for (CurlMesh mesh : new CurlMesh[] { leftMesh, rightMesh, spareMesh, leftBg, rightBg }) {
			mesh.resetTextures();
		}
	}

	/** Puts the current page on the right mesh and the previous one on the left; 0 redoes all. */
	protected void updateBitmaps(int whichPageNum) {
		// Nothing happens until a provider and a nonzero page size are known.
		if (pageProvider != null && viewWidth > 0 && viewHeight > 0) {
			if (whichPageNum == 0) {
				// A full refresh first blanks all three page meshes, the spare included.
				recycleBitmaps();
			}
			attachBitmap(rightMesh, pageProvider.getCurrentBitmapInfo("R"), "R");
			rightMesh.updateVertices(renderer.getPageRect(2), true);
			attachBitmap(leftMesh, pageProvider.getPreviousBitmapInfo("L"), "L");
			leftMesh.updateVertices(renderer.getPageRect(1), true);
			// Only the right mesh joins the draw list here; the left one stays out while a single
			// page shows.
			if (whichPageNum == 0) {
				updateMesh(rightMesh, false);
			}
		}
	}

	/** Drops the textures of the page meshes. */
	protected void recycleBitmaps() {
		for (CurlMesh mesh : new CurlMesh[] { leftMesh, rightMesh, spareMesh }) {
			mesh.setBitmaps(null, null, 1, 1);
		}
	}

	/**
	 * Makes the mesh's textures: the page (and the page on its back, for BitmapInfos) centred on
	 * the page background, on a bitmap with sides of powers of two. 0 when done; -1 when there is
	 * no page or no memory for it, and the mesh is left blank.
	 */
	protected int attachBitmap(CurlMesh mesh, BitmapInfo info, String tag) {
		// A BitmapInfos gives a front and a back page; any other info is the front alone.
		BitmapInfo front = info instanceof BitmapInfos ? ((BitmapInfos) info).getFront() : info;
		BitmapInfo back = info instanceof BitmapInfos ? ((BitmapInfos) info).getBack() : null;
		// Rounds up to a power of two. 1080 gives highestOneBit(1079) = 1024, doubled to 2048,
		// while 1024 gives 512 doubled to 1024, so an exact power stays as it is.
		int texWidth = Integer.highestOneBit(Math.max(viewWidth - 1, 1)) * 2;
		int texHeight = Integer.highestOneBit(Math.max(viewHeight - 1, 1)) * 2;
		try {
			Bitmap frontTexture = texture(front, texWidth, texHeight);
			if (frontTexture == null) {
				mesh.setBitmaps(null, null, 1, 1);
				return -1;
			}
			// The last two values are the share of the texture that the page fills, 1080/2048 ≈
			// 0.53 across in the example. A missing back page gives a null back texture.
			mesh.setBitmaps(frontTexture, texture(back, texWidth, texHeight),
					(float) viewWidth / texWidth, (float) viewHeight / texHeight);
			return 0;
		} catch (OutOfMemoryError e) {
			mesh.setBitmaps(null, null, 1, 1);
			return -1;
		}
	}

	private Bitmap texture(BitmapInfo info, int width, int height) {
		Bitmap page = info != null ? info.getBitmap() : null;
		// A missing or recycled page gives no texture, which attachBitmap turns into a blank mesh.
		if (page == null || page.isRecycled()) {
			return null;
		}
		Bitmap texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(texture);
		// The background is stretched over the page area first. This is skipped when the
		// background itself is the info being drawn, so it is never painted over itself.
		if (bgInfo != null && bgInfo != info && bgInfo.getBitmap() != null && !bgInfo.getBitmap().isRecycled()) {
			canvas.drawBitmap(bgInfo.getBitmap(), null, new Rect(0, 0, viewWidth, viewHeight), null);
		}
		// The page goes on top at its centred place; the texture beyond viewWidth and viewHeight
		// stays transparent.
		canvas.drawBitmap(page, null, placePage(page), null);
		return texture;
	}

	/** Where a page lies on a page of the view: centred, and shrunk to fit when it is larger. */
	public Rect placePage(Bitmap page) {
		// Pages are never enlarged, since fit is capped at 1. A 1200 by 1600 page on 1080 by 1920
		// gives fit 0.9, so it is drawn 1080 by 1440 at top 240. An 800 by 1000 page keeps its
		// size, at left 140 and top 460.
		float fit = Math.min(1f, Math.min((float) viewWidth / page.getWidth(), (float) viewHeight / page.getHeight()));
		int w = (int) (page.getWidth() * fit);
		int h = (int) (page.getHeight() * fit);
		int left = (viewWidth - w) / 2;
		int top = (viewHeight - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	/** Lets the renderer draw the mesh; a left page is drawn only when two pages show. */
	protected void updateMesh(CurlMesh mesh, boolean leftSide) {
		if (!leftSide || !singlePage) {
			renderer.addPage(mesh);
		}
	}

	/** The background of the page: paper and shadows. */
	protected void initBackground() {
		// Reloads only when there is no background yet or it was marked dirty; the flag is cleared
		// once the new one is attached.
		if (bgInfo == null || bgDirty) {
			bgInfo = pageProvider.getBitmapInfoForSize(viewWidth, viewHeight);
			attachBitmap(rightBg, bgInfo, "BG");
			rightBg.updateVertices(renderer.getPageRect(2), false);
			// addPage ignores a mesh already listed, so repeated reloads never draw the background
			// twice.
			renderer.addPage(rightBg);
			bgDirty = false;
		}
	}

	/** The paper has changed (colour, night mode). */
	public void refreshBackground() {
		bgDirty = true;
		initBackground();
		// Page textures have the paper painted into them, so they are rebuilt after it changes.
		updatePages();
	}

	/** Starts a turn: side 1 brings the previous page in from the left, 2 turns the current one. */
	protected void startCurl(int page) {
		// The provider hears which side turns before it is asked for the uncovered page.
		pageProvider.setPageSwipe(page);
		renderer.removePage(spareMesh);
		CurlMesh curl;
		// The three meshes rotate: the mesh showing the turning page becomes the curl, and the
		// spare takes the page uncovered beneath it. Going forward, the old right mesh curls and
		// the spare shows turnForward's page on the right.
		if (page == 2) {
			curl = rightMesh;
			rightMesh = spareMesh;
			attachBitmap(rightMesh, pageProvider.turnForward(), "R-curl");
			rightMesh.updateVertices(renderer.getPageRect(2), true);
			updateMesh(rightMesh, false);
		} else {
			// Going back, the previous page on the left mesh curls over the view, and the spare
			// takes turnBack's page; with one page it is not drawn.
			curl = leftMesh;
			leftMesh = spareMesh;
			attachBitmap(leftMesh, pageProvider.turnBack(), "L-curl");
			leftMesh.updateVertices(renderer.getPageRect(1), true);
		}
		// The curl is laid on the right page rect, then removed and added again, so it sits last
		// in the draw list, above the page it uncovers.
		spareMesh = curl;
		spareMesh.updateVertices(renderer.getPageRect(2), true);
		spareMesh.setFlipped(false);
		renderer.removePage(spareMesh);
		updateMesh(spareMesh, false);
		// A nonzero curlState routes further moves to the curl and blocks new turns.
		curlState = page;
		// Places the curl at once at the held point, before any move arrives.
		applyCurlPosition(curlComponent);
	}

	/** Lets the curl go: it completes the turn (endInCurl) or falls back. */
	protected void animateCurl(boolean endInCurl) {
		curlForward = endInCurl;
		// With no curl in progress nothing animates, so a tap that started no turn ends here.
		if (curlState == 1 || curlState == 2) {
			// The animation starts from wherever the curl is now.
			animStart.set(curlComponent.startPoint);
			animStartTime = System.currentTimeMillis();
			// a turn forward or a fallen-back turn back ends with the page gone to the left
			if (endInCurl == (curlState == 2)) {
				// For example, curlState 2 with endInCurl true sends the turned page off the view
				// to the left.
				prepareAnimation(renderer.getPageRect(2), renderer.getPageRect(1), endInCurl);
			} else {
				// Here a fallen-back forward turn, or a completed back turn, lays the curl flat on
				// the right page. For example, curlState 1 with endInCurl true ends with the
				// previous page shown.
				setAnimationTarget(renderer.getPageRect(2));
			}
			animating = true;
			requestRender();
		}
	}

	/** The curl comes to rest flat on the target page rect. */
	protected void setAnimationTarget(RectF target) {
		// The end keeps dragStart's y, the top or bottom edge (or the middle after a mid-height
		// tap), so the held corner travels straight across.
		animEnd.set(dragStart);
		animEnd.x = target.right;
		animPages = 2;
	}

	/** The curl comes to rest turned away to the left, past the left page rect. */
	protected void prepareAnimation(RectF ltr, RectF rtl, boolean rightToLeft) {
		animEnd.set(dragStart);
		// With one page, rtl.left lies off the view (-1.6875 in the 1080 by 1920 example), so the
		// curl leaves the view entirely.
		animEnd.x = rtl.left;
		animPages = 1;
	}

	/** Called by the renderer every frame: moves the curl, and ends the turn when its time is up. */
	public void advanceAnimation() {
		// Runs on the GL thread from onDrawFrame, holding the renderer's lock.
		if (!animating) {
			return;
		}
		long time = System.currentTimeMillis();
		if (time < animStartTime + animDuration) {
			// The square root moves fast at first and slows near the end: after 75 of 300 ms the
			// curl is already half way.
			float ratio = (float) Math.sqrt((double) (time - animStartTime) / animDuration);
			curlComponent.startPoint.set(animStart.x + (animEnd.x - animStart.x) * ratio,
					animStart.y + (animEnd.y - animStart.y) * ratio);
			// applyCurlPosition ends in requestRender, which keeps frames coming until the time is
			// up.
			applyCurlPosition(curlComponent);
			return;
		}
		int oldState = curlState;
		CurlMesh curl = spareMesh;
		// The meshes rotate a second time; the curl mesh keeps its page and only changes role.
		if (animPages == 2) {
			// the curl lies on the page: it is the page shown now
			renderer.removePage(rightMesh);
			// The mesh it covered drops out of the draw list and becomes the spare.
			spareMesh = rightMesh;
			rightMesh = curl;
			curl.updateVertices(renderer.getPageRect(2), true);
		} else {
			// the curl has gone: it is the previous page now
			renderer.removePage(curl);
			// The old left mesh becomes the spare, and the curl, no longer drawn, holds the
			// previous page.
			spareMesh = leftMesh;
			leftMesh = curl;
			curl.updateVertices(renderer.getPageRect(1), true);
		}
		// The state is cleared first, so updatePages and new gestures are accepted again by the
		// time the provider hears of the turn.
		curlState = 0;
		animating = false;
		requestRender();
		// oldState tells which side turned, and pageShift whether the provider's turn stands.
		pageProvider.preparePages(oldState, rightMesh.getState(), pageShift);
	}

	/**
	 * Places the curl for a point held on one page: the fold follows the point, the page edge
	 * being where the drag started.
	 */
	protected void applyCurlPosition(CurlComponent curlComponent) {
		// The curl is always computed against the right page rect, where the spare mesh lies.
		RectF page = renderer.getPageRect(2);
		curlPoint.set(curlComponent.startPoint);
		// The fold radius is an eighth of the page width, shrinking as offset grows toward 1 and
		// zero beyond it: 0.14 for a 1.125-wide page at offset 0.
		double radius = page.width() / 8f * Math.max(1 - curlComponent.offset, 0);
		// the lifted part is on the right of the fold, whichever way the page turns
		dragVector.set(-page.width(), curlPoint.y - dragStart.y);
		// Near the left edge the radius is capped by the distance to that edge, and it is never
		// negative. Example: a point held at y 0, with the drag started at the bottom edge (y 1),
		// gives the direction (-1.125, -1), normalised to about (-0.75, -0.66).
		constrainDrag(curlPoint, dragVector, Math.max(Math.min(radius, curlPoint.x - page.left), 0));
	}

	/** Curls the spare mesh, or lays it flat when the fold is off the page. */
	protected void constrainDrag(PointF pos, PointF dir, double radius) {
		float length = dir.length();
		// At or past the right edge nothing is lifted, so the mesh is flattened. A zero-length
		// direction is flattened too, rather than divided by zero.
		if (pos.x >= renderer.getPageRect(2).right || length == 0) {
			spareMesh.reset();
		} else {
			dir.set(dir.x / length, dir.y / length);
			spareMesh.updateCurl(pos, dir, radius);
		}
		// Always asks for a frame, which is what drives both dragging and the animation.
		requestRender();
	}

	/** The finger has come up: the curl completes the turn past the middle, else falls back. */
	public boolean handleTouchUp(MotionEvent e) {
		// For a drag, pageShift comes only from where the finger is let go.
		pageShift = needsPageShift();
		if (!pageShift) {
			// A fall-back undoes the turn that startCurl asked of the provider, before the
			// animation starts.
			pageProvider.setCurrentPage(curlState);
		}
		animateCurl(pageShift);
		return true;
	}

	/**
	 * A turn forward completes when the curl is let go left of the middle of the page (of the
	 * spine with two pages), a turn back when it is let go right of it.
	 */
	protected boolean needsPageShift() {
		RectF page = renderer.getPageRect(2);
		// Example, one page 1080 wide: middle is x 0. A forward turn (2) let go at -0.2 gives
		// false == false, so it completes. A back turn (1) let go at 0.3 gives true == true, so it
		// completes too.
		float middle = singlePage ? page.centerX() : page.left;
		return (curlComponent.startPoint.x > middle) == (curlState == 1);
	}

	/** A drag starts: direction below 0 turns back, above 0 forward. */
	public void beginDrag(MotionEvent e, int direction) {
		if (!animating && pageProvider != null) {
			// Sent on every attempt, even when no page lies that way and no curl starts.
			pageProvider.notifyState(4);
			RectF page = renderer.getPageRect(2);
			trackTouch(e, e.getX(), e.getY());
			setDragStartPostion(page);
			// With no page in the asked direction no curl starts and curlState stays 0, so the
			// next move past the slop tries again.
			if (direction < 0 && pageProvider.hasPageBefore()) {
				dragStart.x = page.left;
				startCurl(1);
			} else if (direction > 0 && pageProvider.hasPageAfter()) {
				dragStart.x = page.right;
				startCurl(2);
			}
		}
	}

	/** The pointer, in page coordinates, is where the curl is held. */
	protected void trackTouch(MotionEvent e, float x, float y) {
		// Set in pixels, then converted in place.
		curlComponent.startPoint.set(x, y);
		renderer.toPagePoint(curlComponent.startPoint);
	}

	/** The curl is held at the top or the bottom edge, after the half of the page the touch is in. */
	protected void setDragStartPostion(RectF pageRect) {
		dragStart.y = curlComponent.startPoint.y < pageRect.centerY() ? pageRect.top : pageRect.bottom;
	}

	/** Whether something outside the view takes this gesture; nothing does yet. */
	protected boolean handleGesture(String name) {
		return false;
	}

	/** A tap: the left third turns back, the right third forward, the middle shows the tool bars. */
	public void handleTap(MotionEvent e, float x, float y) {
		if (!animating && pageProvider != null) {
			RectF page = renderer.getPageRect(2);
			trackTouch(e, x, y);
			setDragStartPostion(page);
			// Thirds are in pixels: 1080 wide gives 360, so x below 360 turns back and above 720
			// turns forward.
			int third = viewWidth / 3;
			if (x < third) {
				if (pageProvider.hasPageBefore()) {
					// A back tap curls from the left edge and a forward tap from the right edge,
					// both over the right page rect.
					prepareTapCurl((int) y, viewHeight / 3, page, page, false);
					startCurl(1);
				}
			} else if (x > third * 2) {
				if (pageProvider.hasPageAfter()) {
					prepareTapCurlOnPage((int) y, viewHeight / 3, page, true);
					startCurl(2);
				}
			} else if (!handleCenterTap((int) x, (int) y)) {
				pageProvider.onCenterTap();
			}
			// Completes the turn just started; when none started, curlState is 0 and animateCurl
			// does nothing.
			animateCurl(true);
		}
	}

	/**
	 * A tap turns a whole page: the curl starts at the edge (rtl's left going back, ltr's right
	 * going forward), at the corner of the tapped third or half-way up in the middle third.
	 */
	protected void prepareTapCurl(int y, int thirdH, RectF rtl, RectF ltr, boolean forward) {
		dragStart.x = forward ? ltr.right : rtl.left;
		// y is in pixels: on a page 1920 high, taps from 640 to 1280 start the curl half-way up;
		// others keep the top or bottom corner chosen by setDragStartPostion.
		if (y >= thirdH && y <= thirdH * 2) {
			dragStart.y = ltr.centerY();
		}
		// The curl starts at the edge itself, so the animation carries the page across the whole
		// width.
		curlComponent.startPoint.set(dragStart);
		// A tap always completes its turn.
		pageShift = true;
	}

	protected void prepareTapCurlOnPage(int y, int thirdH, RectF ltr, boolean forward) {
		prepareTapCurl(y, thirdH, ltr, ltr, forward);
	}

	/** Whether a tap in the middle column, above or below its middle, is taken; none is yet. */
	protected boolean handleCenterTap(int x, int y) {
		return false;
	}

	/** The current page on its background, as large as the view. */
	public Bitmap getViewBitmap() {
		// The zoom is scale, which this class never changes from 1.
		return pageProvider.renderPageBitmap(viewWidth, viewHeight, scale);
	}

	/** A horizontal drag past the touch slop starts a turn; a touch that does not move is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false without a provider lets the rest of the gesture go elsewhere. Otherwise
		// every event is taken, so moves and the release keep arriving.
		if (pageProvider == null) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance counts toward starting a drag.
			if (curlState == 0 && !animating && Math.abs(e.getX() - downX) > touchSlop) {
				// A finger moving left (x below the start) asks for the next page; one moving
				// right asks for the previous.
				beginDrag(e, e.getX() < downX ? 1 : -1);
			}
			// Once a curl has started, each move repositions it under the finger.
			if (curlState != 0 && !animating) {
				trackTouch(e, e.getX(), e.getY());
				applyCurlPosition(curlComponent);
			}
			break;
		case MotionEvent.ACTION_UP:
			// The release point is read once more before deciding whether the turn completes.
			if (curlState != 0 && !animating) {
				trackTouch(e, e.getX(), e.getY());
				handleTouchUp(e);
			} else if (curlState == 0 && Math.abs(e.getX() - downX) <= touchSlop
					&& Math.abs(e.getY() - downY) <= touchSlop) {
				handleTap(e, e.getX(), e.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}
}
