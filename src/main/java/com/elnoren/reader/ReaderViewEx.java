/*
 * Shows book pages as a horizontal strip made of the current page view and its left and right
 * neighbours, stored in pageViews under their zero-based page index. Touch goes through a
 * GestureDetector and a ScaleGestureDetector, which change offsetX, offsetY and scale and then
 * request a layout. onLayout uses those offsets, switches the current page when it crosses the
 * screen centre, clamps the position, and recycles pages more than one index away. The view is
 * also a Runnable that posts itself to drive Scroller animations frame by frame. Note actions from
 * a NoteDrawView arrive through matchNote, which re-renders the current page bitmap through
 * bitmapManager and records the change with noteXmlParser.
 */
package com.elnoren.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.annotation.NoteXmlParser;
import com.elnoren.reader.curl.NoteDrawView;
import com.elnoren.reader.curl.NoteMatcher;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageTypeInfo;
import com.elnoren.reader.document.PageWordInfo;

import java.util.HashMap;
import java.util.NoSuchElementException;

public class ReaderViewEx extends ViewGroup implements
		GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
		NoteMatcher, Runnable {

	private static String TAG = "ReaderViewEx";
	
	/**
	 * Guards doneCalculatingPages, which is written in setDoneCalculatingPages and read when page
	 * views are built and when pages reload.
	 */
	private final Object lock = new Object();
	private Context context;

	private HashMap<Integer, PageTypeInfo> pageTypeInfos;
	protected final int defaultPageType = 5;
	/**
	 * Lookup key used by getTotalPages and getStartPage whenever the requested type is outside
	 * 1..9.
	 */
	protected final int fallbackPageType = 6;
	/**
	 * pageIndex is zero-based, so the page number sent to listeners and to bitmapManager is always
	 * pageIndex + 1.
	 */
	protected int pageType;
	protected int pageIndex;

	protected Scroller scroller = null;
	protected boolean touching;
	protected boolean scaling;
	/**
	 * Pending drag, fling or zoom displacement. onLayout adds it to the current page position and
	 * then resets both values to 0.
	 */
	protected int offsetX;
	protected int offsetY;
	/**
	 * Last Scroller position, so run adds only the change since the previous frame. Every scroll
	 * and fling starts at the origin, so these are reset to 0 before each one.
	 */
	protected int lastScrollX;
	protected int lastScrollY;
	/**
	 * While set, onScroll and onFling do not move the page. Pinch zoom and button zoom set it.
	 */
	protected boolean scrollLocked;
	/**
	 * 1 means incremental layout that keeps the neighbours. Any other value makes the next
	 * onLayout reset the offsets and then return to 1. Only 0 also recycles every page view.
	 */
	protected int layoutMode = 1;
	protected final SparseArray<View> pageViews;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	
	private int scaleMode = 0;//缩放模式，0为正常，1为已缩放
	/**
	 * Zoom factor applied in fitViewToScreen. It is clamped between 1 and maxScale by both pinch
	 * and button zoom.
	 */
	float scale = 1;
	/**
	 * -1 is a sentinel that forces the next dispatchScroll or dispatchMove report.
	 */
	private int lastScrollLeft = -1;
	private int lastScrollTop = -1;
	private int lastWidth = -1;
	private int lastPageIndex = -1;
	private int readMode = 0;//0为日间模式，1为夜间模式
	private float maxScale;
	private PageLoader pageLoader;
	private int cachedWidth;
	private int cachedHeight;
	int viewWidth;
	int viewHeight;
	boolean bookLoading;
	private boolean doneCalculatingPages;
	int loadMode;
	private boolean doneCalc;
	BitmapManager bitmapManager;
	private BookPagesInfo bookPagesInfo;
	private int noteMode;//笔记模式，0为文本模式，1为画笔模式
	protected int loadState = 0;//页面加载状态：0为默认，1、3为待恢复书签位置，2为书签已交给页面
	protected int bookType;
	private int textColor = Color.DKGRAY;
	private boolean textVisible = true;
	private Typeface textTypeface = Typeface.DEFAULT;

	protected Point pageSize;
	protected NoteActionListener actionListener;
	protected boolean layoutReady;
	protected boolean needsRelayout;
	protected GoToPageListener goToPageListener;
	private NoteDrawView noteDrawView = null;
	private NoteXmlParser noteXmlParser;
	
	

	public ReaderViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		pageViews = new SparseArray<View>(3);
		init();
	}

	public ReaderViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		pageViews = new SparseArray<View>(3);
		init();
	}
    
	public ReaderViewEx(Context context) {
		super(context);
		this.context = context;
		pageViews = new SparseArray<View>(3);
		init();
	}

	/**
	 * Starts on page type 6, the same value as fallbackPageType, with a zoom limit of 2 until
	 * updateMaxScale computes one from the page image.
	 */
	private void init() {
		this.needsRelayout = false;
		this.doneCalculatingPages = false;
		this.doneCalc = false;
		this.loadMode = 0;
		this.layoutReady = false;
		this.bookLoading = false;
		this.cachedWidth = 0;
		this.cachedHeight = 0;
		this.pageType = 6;
		this.pageIndex = 0;
		this.maxScale = 2f;
		this.pageLoader = new PageLoader(this);
		this.scroller = new Scroller(context);
		this.gestureDetector = new GestureDetector(context, this);
		this.scaleDetector = new ScaleGestureDetector(context, this);
	}
	
	public void setDisplayedViewIndex(int index) {
		this.pageIndex = index;
	}

	// 0为无方向，1、2为水平方向，3、4为垂直方向
	protected int getFlingDirection(float velocityX, float velocityY) {
		// Horizontal needs more than 120 speed. Vertical wins whenever its speed is more than
		// twice the horizontal. Example: (200, 100) gives 2, because 100 is not over 400 and x is
		// positive. (50, -300) gives 3, because 300 is over 100 and y is negative.
		if (Math.abs(velocityX) > 120) {
			if (Math.abs(velocityY) > 2 * Math.abs(velocityX))
				return velocityY > 0 ? 4
						: 3;
			else
				return velocityX > 0 ? 2
						: 1;
		} else {
			if (Math.abs(velocityY) > 2 * Math.abs(velocityX))
				return velocityY > 0 ? 4
						: 3;
			else
				return 0;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Nothing is placed until goToPage or loadBook sets layoutReady.
		if (layoutReady == false)
			return;
		View cv = pageViews.get(pageIndex);
		int startPage = getStartPage(pageType);
		int totalPage = getTotalPages(pageType);
		// For types 101 and 102 the page count can be unknown. Allowing one page past the current
		// one lets the right neighbour still be created.
		if (totalPage <= 0 && (bookType == 101 || bookType == 102)) {
			totalPage = pageIndex + 2;
		}
		if (layoutMode == 1) {
			if (cv != null) {
				Point cc = getCenterOffset(cv);
				// Advances when the current page's right edge, plus its centring margin and 10 px,
				// has moved left of the screen centre. Example: screen 1080, page 1080 wide, left
				// 0, offsetX -560 gives 530 < 540, so the next page becomes current.
				if (cv.getLeft()
						+ cv.getMeasuredWidth()
						+ cc.x + 10 + offsetX < getWidth() / 2
						&& pageIndex + 1 < totalPage) {
					// The old current page is queued for relayout, and post(this) keeps any
					// running scroll going after the switch.
					postLayoutView(cv);
					post(this);
					pageIndex++;
					selectPage(pageIndex);
				}
				// Steps back when the left edge has moved right past the centre. The startPage
				// check keeps the first page of the type from stepping below it.
				if (cv.getLeft() - cc.x - 10 + offsetX >= getWidth() / 2
						&& pageIndex + 1 > startPage) {
					postLayoutView(cv);
					post(this);
					pageIndex--;
					selectPage(pageIndex);
				}
			}
			int count = pageViews.size();
			int[] indexs = new int[count];
			for (int i = 0; i < count; i++) {
				indexs[i] = pageViews.keyAt(i);
			}
			// Keys are copied first, because removing from the SparseArray while walking it by
			// position would skip entries.
			for (int n : indexs) {
				if (n < pageIndex - 1 || n > pageIndex + 1) {
					PageView view = (PageView) pageViews.get(n);
					removeViewInLayout(view);
					view.recycle();
					pageViews.remove(n);
				}
			}
		} else {
			// A fresh placement after goToPage or a note redraw: leftover offsets are discarded
			// and the Scroller loop is re-posted.
			offsetY = 0;
			offsetX = 0;
			if (layoutMode == 0) {
				recycleAllViews();
			}
			layoutMode = 1;
			post(this);
		}
		int main_left = 0;
		int main_top = 0;
		// A newly built main page is centred. An existing one keeps its position plus the pending
		// offsets.
		boolean isNew = pageViews.get(pageIndex) == null;
		View mainView = obtainPageView(pageType, pageIndex, 0);
		Point c = getCenterOffset(mainView);
		if (isNew) {
			main_left = c.x;
			main_top = c.y;
		} else {
			main_left = mainView.getLeft() + offsetX;
			main_top = mainView.getTop() + offsetY;
		}
		offsetX = 0;
		offsetY = 0;
		int main_right = main_left + mainView.getMeasuredWidth();
		int main_bottom = main_top + mainView.getMeasuredHeight();
		// While the finger is down or an animation runs, only the vertical axis is clamped, and
		// only when the page fits the screen height. This lets a horizontal drag pull in a
		// neighbour. At rest, both axes are clamped.
		if (touching || !scroller.isFinished()) {
			if (mainView.getMeasuredHeight() <= getHeight()) {
				// computeClampedRect gives the allowed shift range, and clampToRect picks the
				// smallest shift that lands inside it.
				Rect scrollRect = computeClampedRect(main_left, main_top,
						main_right, main_bottom);
				Point fc = clampToRect(scrollRect);
				main_top = main_top + fc.y;
				main_bottom = main_bottom + fc.y;
			}
		} else {
			Rect scrollRect = computeClampedRect(main_left, main_top,
					main_right, main_bottom);
			Point fc = clampToRect(scrollRect);
			main_left = main_left + fc.x;
			main_right = main_right + fc.x;
			main_top = main_top + fc.y;
			main_bottom = main_bottom + fc.y;
		}
		mainView.layout(main_left, main_top, main_right, main_bottom);
		// dispatchScroll reports only real position changes. dispatchMove reports only for book
		// types 51, 2 and 100.
		dispatchScroll(main_left, main_top,
				mainView.getMeasuredWidth() * 1f, mainView.getMeasuredHeight() * 1f);
		dispatchMove(main_left, main_top, main_right - main_left,
				main_bottom - main_top);
		// The right neighbour sits after the main page with a gap of both centring margins plus
		// 20, centred vertically on the main page. Example: margins 0 and 0 start it 20 px to the
		// right.
		if (pageIndex >= 0 && pageIndex + 1 < totalPage) {
			View rightView = obtainPageView(pageType, pageIndex + 1, 1);
			Point rc = getCenterOffset(rightView);
			int nextGap = c.x + 20 + rc.x;
			int nextLeft = main_right + nextGap;
			int nextTop = (main_bottom + main_top - rightView
					.getMeasuredHeight()) / 2;
			int nextRight = main_right + rightView.getMeasuredWidth()
					+ nextGap;
			int nextBottom = (main_bottom + main_top + rightView
					.getMeasuredHeight()) / 2;
			rightView.layout(nextLeft, nextTop, nextRight, nextBottom);
		}else if(needsRelayout){
			needsRelayout = false;
		}

		// Mirror of the right neighbour: it ends one gap before main_left and is laid out from its
		// right edge.
		if (pageIndex >= 0 && pageIndex + 1 > startPage) {
			View leftView = obtainPageView(pageType, pageIndex - 1, -1);
			Point lc = getCenterOffset(leftView);
			int previousLeft = c.x + 20 + lc.x;
			int previousTop = (main_bottom + main_top - leftView
					.getMeasuredHeight()) / 2;
			int previousRight = main_left - previousLeft;
			int previousBottom = (main_bottom + main_top + leftView
					.getMeasuredHeight()) / 2;
			leftView.layout(previousRight - leftView.getMeasuredWidth(),
					previousTop, previousRight, previousBottom);
		}else if(needsRelayout){
			needsRelayout = false;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is re-measured to an exact scaled size. The group's own size comes from
		// super.
		int n = getChildCount();
		for (int i = 0; i < n; i++)
			fitViewToScreen(getChildAt(i));
	}

	public View getDisplayedView() {
		return pageViews.get(pageIndex);
	}

	public int getDisplayedViewIndex() {
		return pageIndex;
	}

	/**
	 * pageNum is one-based. The first argument is used as a page type: it is looked up in the page
	 * type table and stored in pageType. A page number above the total is ignored, apart from
	 * setting layoutReady.
	 */
	public void goToPage(int bookType, int pageNum) {
		int startPage = getStartPage(bookType);
		int totalPage = getTotalPages(bookType);
		layoutReady = true;
		// -1 with bookmark info present only forces a fresh layout of the current page.
		if (pageNum == -1 && bookPagesInfo != null) {
			layoutMode = 0;
			requestLayout();
		} else {
			if (pageNum < startPage) {
				pageNum = startPage;
			}
			if (startPage <= pageNum && pageNum <= totalPage) {
				this.pageType = bookType;
				pageIndex = pageNum - 1;
				selectPage(pageNum - 1);
				layoutMode = 0;
				requestLayout();
			}
		}
	}

	/**
	 * Without new bookmark info and with an unchanged size it returns early, so repeated calls do
	 * not reload. The first call or a size change reloads the current page.
	 */
	public void loadBook(int w, int h, BookPagesInfo bpi) {
		if (cachedHeight > 0 && cachedWidth > 0 && bpi == null) {
			if (w != cachedWidth || h != cachedHeight) {
				cachedWidth = w;
				cachedHeight = h;
			} else {
				return;
			}
		} else {
			cachedWidth = w;
			cachedHeight = h;
		}
		bookLoading = true;
		needsRelayout = true;
		layoutReady = true;
		if (bpi == null) {
			loadMode = 1;
			goToPage(pageType, pageIndex + 1);
		} else if (bookType == 101 || bookType == 102) {
			bookPagesInfo = bpi;
			loadState = 3;
			goToPage(pageType, getCurrentPageNo());
		}

	}

	public void showNextPage() {
		int totalPage = getTotalPages(pageType);
		// At the last page of the type, nextPageType moves pageType and pageIndex to the next type
		// that has pages, and the old views are recycled.
		if (pageIndex + 1 >= totalPage) {
			if (nextPageType() > 0) {
				onPageSettled(pageType, pageIndex + 1);
				recycleAllViews();
				requestLayout();
			}
		}
		refreshPage(pageIndex);
		// Only animates toward the right neighbour. onLayout switches pageIndex once the neighbour
		// crosses the centre. pageIndex + 2 is the neighbour's page number.
		View next = pageViews.get(pageIndex + 1);
		if (next != null) {
			onPageSettled(pageType, pageIndex + 1 + 1);
			scrollToView(next, true);
		}
	}

	public void showPreviousPage() {
		int startPage = getStartPage(pageType);
		// Mirror of showNextPage. previousPageType lands on the last page of the earlier type.
		if (pageIndex + 1 <= startPage) {
			if (previousPageType() > 0) {
				onPageSettled(this.pageType, pageIndex + 1);
				recycleAllViews();
				requestLayout();
			}
		}
		refreshPage(pageIndex);
		View prev = pageViews.get(pageIndex - 1);
		if (prev != null) {
			onPageSettled(this.pageType, pageIndex - 1 + 1);
			scrollToView(prev, true);
		}
	}

	/**
	 * Hook run for every view that obtainPageView returns, whether new or reused.
	 */
	protected void onPageAttached(int pageIndex, View view) {

	}

	protected void selectPage(int pageIndex) {
		onPageSettled(pageType, pageIndex + 1);
	}

	protected void attachPage(View view) {
		((PageView) view).onAttached();
	}

	protected void detachPage(View view) {
		((PageView) view).onDetached();
	}

	/**
	 * Only acts when zoomed. At scale 1 nothing is posted.
	 */
	private void settleView(View v) {
		if (scale != 1f) {
			post(new ScaleFixTask(this, v));
		}
	}

	protected void postLayoutView(View view) {
		post(new LayoutTask(this, view));
	}

	/**
	 * Margin that centres a view smaller than the screen, or 0 when the view is larger. Example:
	 * screen 1080 and view 800 give x 140.
	 */
	protected Point getCenterOffset(View v) {
		return new Point(Math.max((getWidth() - v.getMeasuredWidth()) / 2, 0),
				Math.max((getHeight() - v.getMeasuredHeight()) / 2, 0));
	}

	/**
	 * A cached view only receives the current scale. A missing one is built and loaded.
	 */
	protected View obtainPageView(int type, int index, int direction) {
		View v = pageViews.get(index);
		if (v == null) {
			v = createPageView(type, index, direction);
		} else {
			((PageView) v).setScale(scale);
		}
		onPageAttached(index, v);
		return v;
	}

	protected PageView createPageView(int type, int index, int direction) {
		return buildPageView(type, index, direction, null);
	}
	
	/**
	 * A non-null bitmap is an already rendered page, such as the result of a note redraw, and is
	 * loaded directly. direction is -1, 0 or 1 for the left, main and right slots.
	 */
	protected PageView buildPageView(int pageType, int index, int direction, Bitmap bitmap) {
		int pageNo = index + 1;
		PageView pageView = new PageView(context, bitmapManager, new Point(
				getWidth(), getHeight()), pageSize, pageLoader);
		if (readMode == 1) {
			pageView.setBackgroundColor(0xFF141414);
		} else {
			pageView.setBackgroundColor(0xFFFFFFFF);
		}
		pageView.setTextStyle(textVisible, textColor, textTypeface);
		if (bitmap == null) {
			pageView.setPageNumber(pageNo, true);
		} else {
			pageView.setPageNumber(pageNo, false);
		}
		pageView.setScale(scale);
		pageView.setViewSize(viewWidth, viewHeight);
		pageView.setBookType(bookType);
		synchronized (lock) {
			pageView.setDoneCalculatingPages(doneCalculatingPages);
		}
		pageView.setDoneCalc(doneCalc);
		// A page number of 0 or less skips loading, but the view is still added.
		if (pageNo > 0) {
				// Types 51, 2 and 100 load through a LoadTask. All other types call loadPage
				// directly.
				if (bookType == 51 || bookType == 2 || bookType == 100) {
					new LoadTask(this, pageType, index, pageView,
							direction).execute((Void) null);
				}else if (bookType == 101 || bookType == 102) {
					if (bitmap != null) {
						pageView.loadPage(pageType, pageNo, null, bitmap);
					} else {
						// Bookmark restore: only the main slot receives the info. loadState 2
						// stops later views from receiving it, and onPageSettled then returns the
						// state to 0.
						if ((loadState == 1 || loadState == 3)
								&& direction == 0) {
							pageView.setBookPagesInfo(bookPagesInfo);
							loadState = 2;
						}
						pageView.loadPage(pageType, pageNo, null, direction,
								true);
					}
				} else {
					pageView.loadPage(pageType, pageNo, null, direction, true);
				}
		}
		addPageView(index, pageView);
		return pageView;
	}

	public void setTextStyle(boolean textVisible, int textColor, Typeface font) {
		this.textVisible = textVisible;
		this.textColor = textColor;
		this.textTypeface = font;
	}

	private void addPageView(int index, View child) {
		LayoutParams vl = child.getLayoutParams();
		// The view is inserted at child position 0 but stored under its page index. Page order
		// comes from layout coordinates, not child order.
		addViewInLayout(child, 0, vl != null ? vl : new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT), true);
		pageViews.append(index, child);
		fitViewToScreen(child);
	}

	/**
	 * Range of shifts that keep the screen covered: minX brings the right edge to the screen's
	 * right, and maxX brings the left edge to 0. A narrower view collapses both to their midpoint,
	 * which centres it. Example: width 1080, left 0, right 800 gives minX 280 and maxX 0, so both
	 * become 140.
	 */
	protected Rect computeClampedRect(int left, int top, int right, int bottom) {
		int minX = getWidth() - right;
		int maxX = -left;
		int minY = getHeight() - bottom;
		int maxY = -top;
		if (minX > maxX) {
			minX = maxX = (minX + maxX) / 2;
		}
		if (minY > maxY) {
			minY = maxY = (minY + maxY) / 2;
		}
		return new Rect(minX, minY, maxX, maxY);
	}

	/**
	 * Includes pending offsets, so the range reflects where the page is about to be drawn.
	 */
	protected Rect getViewRect(View v) {
		return computeClampedRect(v.getLeft() + offsetX, v.getTop() + offsetY,
				v.getLeft() + v.getMeasuredWidth() + offsetX, v.getTop()
						+ v.getMeasuredHeight() + offsetY);
	}

	/**
	 * 0 when 0 lies inside the range, otherwise the nearer bound. Example: range [-420, 100] gives
	 * 0, and [140, 140] gives 140.
	 */
	protected Point clampToRect(Rect r) {
		return new Point(Math.min(Math.max(0, r.left), r.right),
				Math.min(Math.max(0, r.top), r.bottom));
	}

	private void fitViewToScreen(View view) {
		// A zero spec is UNSPECIFIED and yields the natural size. The size is then scaled to fit
		// the screen with the aspect ratio kept, and multiplied by the zoom. Example: screen
		// 1080x1920 and natural 540x800 give factors 2 and 2.4, so 1080x1600 at scale 1.
		view.measure(0, 0);

		float scaleX = (float) getWidth() / view.getMeasuredWidth();
		float scaleY = (float) getHeight() / view.getMeasuredHeight();
		float f = Math.min(scaleX, scaleY);
		// Types 101 and 102 keep their natural size and only get the zoom factor.
		if (bookType == 101 || bookType == 102)
			f = 1f;
		view.measure(MeasureSpec.EXACTLY | (int) (view.getMeasuredWidth() * f * scale),
				MeasureSpec.EXACTLY | (int) (view.getMeasuredHeight() * f * scale));
	}

	protected void startScrollBy(Point p) {
		if (p != null) {
			lastScrollX = lastScrollY = 0;
			// A 500 ms move by p pixels, played out by run through offsetX and offsetY.
			scroller.startScroll(0, 0, p.x, p.y, 500);
			post(this);
		}
	}

	protected void scrollToView(View view, boolean gap) {
		Rect viewRect = getViewRect(view);
		Point p = clampToRect(viewRect);
		// No animation when the view is already inside its allowed range. With gap, the vertical
		// target becomes the view's top, aligned with the screen top.
		if (!(p.x == 0 && p.y == 0)) {
			if (gap)
				p.y = -view.getTop();
			startScrollBy(p);
		}
	}

	/**
	 * True when the page still has room to move in the fling direction. A directionless fling
	 * needs the origin inside the range.
	 */
	protected boolean canFling(Rect viewRect, float vX, float vY) {
		switch (getFlingDirection(vX, vY)) {
		case 0:
			return viewRect.contains(0, 0);
		case 1:
			return viewRect.left <= 0;
		case 2:
			return viewRect.right >= 0;
		case 3:
			return viewRect.top <= 0;
		case 4:
			return viewRect.bottom >= 0;
		default:
			throw new NoSuchElementException();
		}
	}

	@Override
	public void run() {
		// Each frame adds the Scroller's change to the offsets and requests a layout, reposting
		// until the scroll ends. Once the finger is up, the zoomed page is then settled.
		if (!scroller.isFinished()) {
			scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			offsetX += x - lastScrollX;
			offsetY += y - lastScrollY;
			lastScrollX = x;
			lastScrollY = y;
			requestLayout();
			post(this);
		} else if (!touching) {
			View v = pageViews.get(pageIndex);
			settleView(v);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// MOVE is handled before the detectors. Pen strokes go to the note view only for types 101
		// and 102 with noteMode 1.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (noteDrawView != null && noteMode != 0) {//画笔模式
				if ((bookType == 101 || bookType == 102)
						&& noteMode == 1) {
					noteDrawView.onTouchMove(ev);
				}
			} else {
				if (actionListener != null) {
					actionListener.onMove(ev);
				}
			}
		}
		// Pinch zoom is off for types 101 and 102.
		if(bookType !=101 && bookType != 102 ){
			scaleDetector.onTouchEvent(ev);
		}
		// Scroll and fling detection pause during a pinch so the two gestures do not both move the
		// page.
		if (!scaling)
			gestureDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			if (noteDrawView != null && noteMode != 0) {//手写模式
				if (bookType == 101 || bookType == 102) {
					noteDrawView.onTouchDown(ev);
				}
			} else {
				if (actionListener != null)
					actionListener.onStateChange(8);
				// In pen mode touching stays false, so onLayout clamps both axes.
				touching = true;
			}
		}
		
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			if (noteDrawView != null && noteMode != 0) {//手写模式
				if ((bookType == 101 || bookType == 102)
						&& noteMode == 1) {
					noteDrawView.finishSelection();
				}
			} else {
				if ((bookType == 51 || bookType == 2 || bookType == 100) && actionListener != null) {
					actionListener.onUp(ev);
				}
				scrollLocked = false;
				touching = false;
				View child = pageViews.get(pageIndex);
				if (child != null) {
					// The snap back into range runs only when no fling was started. The second
					// check exists because scrollToView may have just started an animation.
					if (scroller.isFinished()) {
						scrollToView(child, false);
					}
					if (scroller.isFinished()) {
						settleView(child);
					}
				}
			}
		}
		// Every event requests a layout, so offset changes from the detectors apply right away.
		requestLayout();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		scaleMode = 1;
		float s = scale;
		scale = Math.min(Math.max(scale * detector.getScaleFactor(), 1f),
				maxScale);
		float scaleRate = scale / s;
		View v = pageViews.get(pageIndex);
		if (v != null) {
			PageView cpv = (PageView) v;
			cpv.setScale(scale);
			// Keeps the pinch focus fixed on screen: offsets move by px * (1 - rate). Example: px
			// 200 and scale 1 to 1.5 move offsetX by -100, so the point lands back under the
			// finger at 300 - 100.
			int px = (int) detector.getFocusX() - (v.getLeft() + offsetX);
			int py = (int) detector.getFocusY() - (v.getTop() + offsetY);
			offsetX = (int) (px - px * scaleRate + offsetX);
			offsetY = (int) (py - py * scaleRate + offsetY);
			requestLayout();
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Fresh offsets and a scroll lock for the pinch. lastWidth -1 makes dispatchMove send
		// onPageChange again.
		updateMaxScale();
		scaling = true;
		offsetX = offsetY = 0;
		scrollLocked = true;
		notifyPageChanged();
		lastWidth = -1;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		scaling = false;
		// Back at scale 1, the current page is queued for relayout.
		if (scale <= 1.0) {
			refreshPage(pageIndex);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Stops a running fling on touch-down, except in pen mode.
		if (noteDrawView == null || noteMode == 0) {
			scroller.forceFinished(true);
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// The listener gets first refusal depending on book type and pen mode. Otherwise a note
		// under the finger takes the tap.
		if (bookType == 51 || bookType == 2 || bookType == 100) {
			if (actionListener != null
					&& actionListener.onSingleTap(event)) {
				return true;
			}
		} else if (noteDrawView != null && noteMode != 0) {
			if (actionListener != null
					&& actionListener.onSingleTap(event)) {
				return true;
			}
		} else {
			NoteInfo selectedNote = null;
			boolean isSelectNote = false;
			if (actionListener != null) {
				selectedNote = actionListener.getNoteAt(
						(int) event.getX(), (int) event.getY());
				isSelectNote = selectedNote != null;
			}
			if (isSelectNote) {
				actionListener.onNoteTap(selectedNote);
				return true;
			}
		}
		// Tap zones are checked in order: top sixth, bottom sixth, left fifth, right fifth, then
		// centre. The vertical bands take priority at the corners.
		if (event.getY() < super.getHeight() / 6) {
			View cv = pageViews.get(pageIndex);
			if (cv != null) {
				// A page scrolled up moves back down by at most one screen. Within 50 px of its
				// top, the tap turns to the previous page instead. Example: top -300 scrolls 300
				// px down.
				if (cv.getTop() < 0) {
					int s = cv.getTop();
					if (Math.abs(cv.getTop()) > getHeight()) {
						s = -getHeight();
					}
					if (Math.abs(s) > 50) {
						startScrollBy(new Point(0, -s));
					} else {
						showPreviousPage();
					}
				} else
					showPreviousPage();
			} else
				showPreviousPage();
		} else if (event.getY() > super.getHeight() * 5 / 6) {
			if (bookType != 101 && bookType != 102) {
				View cv = pageViews.get(pageIndex);
				if (cv != null) {
					int hidden = 0;
					int screen = getHeight();
					// Height of the page still below the screen. Example: page 3000, screen 1920,
					// top -500 gives 580, so it scrolls up by 580.
					hidden = cv.getMeasuredHeight() - screen
							- Math.abs(cv.getTop());

					if (hidden > 0) {// 判断还没有滚动到底部
						if (hidden > getHeight())// 判断左边剩余高度是否大于一屏高度
							hidden = getHeight();
						if (Math.abs(hidden) > 50) {
							// hidden was capped at one screen, so reaching it means a full-screen
							// step. Subtracting 40 keeps 40 px of the previous view visible.
							if (hidden >= screen)
								hidden = hidden - 40;
							startScrollBy(new Point(0, -hidden));
						} else {// 卷轴上滚动到限制，则显示下一页
							showNextPage();
						}
					} else
						showNextPage();
				} else
					showNextPage();
			} else {
				// For types 101 and 102, only a tap within 50 px of the bottom and 50 px either
				// side of the centre opens the go-to-page prompt.
				if (event.getY() > super.getHeight() - 50
						&& event.getX() > super.getWidth() / 2 - 50
						&& event.getX() < super.getWidth() / 2 + 50) {
					if (goToPageListener != null) {
						goToPageListener.showGoToPage();
					}
				}
			}
		} else if (event.getX() < super.getWidth() / 5) {
			if (actionListener != null) {
				actionListener.onInteractionStart();
			}
			View cv = pageViews.get(pageIndex);
			if (cv != null) {
				// Horizontal counterpart of the top-zone logic, using the left edge.
				if (cv.getLeft() < 0) {
					int s = cv.getLeft();
					if (Math.abs(cv.getLeft()) > getWidth()) {
						s = -getWidth();
					}
					if (Math.abs(s) > 50) {
						startScrollBy(new Point(-s, 0));
					} else {
						showPreviousPage();
					}
				} else
					showPreviousPage();
			} else
				showPreviousPage();
		} else if (event.getX() > super.getWidth() * 4 / 5) {
			if (actionListener != null) {
				actionListener.onInteractionStart();
			}
			View cv = pageViews.get(pageIndex);
			if (cv != null) {
				int hidden = 0;
				int screen = getWidth();
				// Width of the page still right of the screen. Unlike the bottom zone, no overlap
				// is kept.
				hidden = cv.getMeasuredWidth() - screen
						- Math.abs(cv.getLeft());

				if (hidden > 0) {
					if (hidden > getWidth())
						hidden = getWidth();
					if (Math.abs(hidden) > 50) {
						startScrollBy(new Point(-hidden, 0));
					} else {// 卷轴上滚动到限制，则显示下一页
						showNextPage();
					}
				} else
					showNextPage();
			} else {
				showNextPage();
			}
		} else {// 点击屏幕中间
			if (actionListener != null) {
				actionListener.onTapZone(-1);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// The dominant axis always moves. The minor axis moves only if it exceeds 10 px in this
		// event, which cuts diagonal drift. The distance is subtracted because it runs opposite to
		// the finger.
		if (noteDrawView == null || noteMode == 0) {
			if (actionListener != null) {
				actionListener.onInteractionStart();
			}
			if (!scrollLocked) {
				float x = Math.abs(distanceX);
				float y = Math.abs(distanceY);
				if (y > x) {
					offsetY -= distanceY;
					if (x > 10)
						offsetX -= distanceX;
				} else if (y < x) {
					offsetX -= distanceX;
					if (y > 10)
						offsetY -= distanceY;
				} else {
					offsetX -= distanceX;
					offsetY -= distanceY;
				}
				requestLayout();
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		// Long press reaches the listener only outside pen mode and only when no pinch is in
		// progress.
		if ((noteDrawView == null || noteMode == 0) && !scaling) {
			if (bookType == 51 || bookType == 2 || bookType == 100) {
				if (actionListener != null) {
					actionListener.onLongPress(event);
				}
			} else if (bookType == 101 || bookType == 102) {
				if (actionListener != null) {
					actionListener.onLongPress(event);
				}
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		if (noteDrawView == null || noteMode == 0) {
			if (actionListener != null) {
				actionListener.onInteractionStart();
			}
			if (scrollLocked == true) {
				return true;
			}

			View cv = pageViews.get(pageIndex);
			if (cv != null) {
				Rect viewRect = getViewRect(cv);
				switch (getFlingDirection(velocityX, velocityY)) {
				case 1:
					// Direction 1 is a leftward fling. If the page's right part is still off
					// screen, the fling scrolls within the page instead of turning it.
					if (viewRect.left < 0) {
						break;
					}
					int totalPage;// 总页数
					// 设置总页数
					totalPage = getTotalPages(pageType);
					if (pageIndex + 1 >= totalPage) {
						if (nextPageType() > 0) {
							onPageSettled(pageType, pageIndex + 1);
							recycleAllViews();
						}
					}
					View nv = pageViews.get(pageIndex + 1);
					if (nv != null) {
						scrollToView(nv, true);
						return true;
					}
					break;
				case 2:
					// Direction 2 is a rightward fling. If the page's left part is still off
					// screen, the fling scrolls within the page.
					if (viewRect.right > 0) {
						break;
					}
					int startPage = getStartPage(pageType);
					if (pageIndex + 1 <= startPage) {
						if (previousPageType() > 0) {
							onPageSettled(pageType, pageIndex + 1);
							recycleAllViews();
						}
					}
					View pv = pageViews.get(pageIndex - 1);
					if (pv != null) {
						scrollToView(pv, true);
						return true;
					}
					break;
				}
				// Inset by -100 widens the range by 100 px on every side, so kinetic scrolling
				// starts only near the allowed range and then stays inside it.
				lastScrollX = lastScrollY = 0;
				Rect virtualRect = new Rect(viewRect);
				virtualRect.inset(-100, -100);
				if (canFling(viewRect, velocityX, velocityY)
						&& virtualRect.contains(0, 0)) {
					scroller.fling(0, 0, (int) velocityX, (int) velocityY,
							viewRect.left, viewRect.right, viewRect.top,
							viewRect.bottom);
					post(this);
				}
			}
		}
		return true;
	}
	
	public void setBitmapManager(BitmapManager bm) {
		this.bitmapManager = bm;
	}
	
	public void setBookType(int bookType){
		this.bookType=bookType;
	}
	
	public int getBookType(){
		return this.bookType;
	}
	
	public int getNumberInFile() {
		// Types 51 and 2 map the page through bitmapManager. Other types use the page number
		// itself.
		if (bookType == 51 || bookType == 2 ) {
			return bitmapManager.getNumberInFile(pageType, pageIndex + 1);
		}else{
			return pageIndex + 1;
		}
	}
	
	public PageInfo getCurPageInfo() {
		PageInfo pageInfo = new PageInfo();
		pageInfo.pageType = pageType;
		pageInfo.pageNo = pageIndex + 1;
		return pageInfo;
	}
	
	public void reloadPages() {
		if (pageTypeInfos != null) {
			// New views pick up the completion flag through doneCalc, and the zoom is reset before
			// the reload.
			synchronized (lock) {
				doneCalc = doneCalculatingPages;
			}
			loadMode = -1;
			scale = 1f;
			scaleMode = 0;//页面重建，恢复成0
			refreshPage(pageIndex);
			// After getNavPage, loadState 1 makes the reload jump to the page resolved from the
			// saved bookmark.
			if ((bookType == 101 || bookType == 102) && loadState == 1) {
				pageIndex = getCurrentPageNo() - 1;
			}
			goToPage(pageType, pageIndex + 1);
		}
	}

	public void refreshPage(int index) {
		View child = pageViews.get(index);
		if (child != null) {
			postLayoutView(child);
		}
	}

	public void recycleAllViews() {
		int count = pageViews.size();
		int[] indexs = new int[count];

		for (int i = 0; i < count; i++) {
			indexs[i] = pageViews.keyAt(i);
		}
		// Keys are copied first because entries are removed inside the loop. Each view is queued
		// for relayout before it is detached and recycled.
		for (int n : indexs) {
			View v = pageViews.get(n);
			postLayoutView(v);
			removeViewInLayout(v);
			PageView pv = (PageView) v;
			pv.recycle();
			pageViews.remove(n);
		}
		pageViews.clear();
	}

	protected int previousPageType() {
		// Searches only types 1..9, so a return of 0 always means none was found. The index is set
		// to the last page of the type found.
		for (int i = pageType - 1; i >= 1; i--) {
			if (getTotalPages(i) > 0) {
				pageType = i;
				pageIndex = getTotalPages(pageType) - 1;
				return pageType;
			}
		}
		return 0;
	}

	protected int nextPageType() {
		// Scans types above the current one up to 9 and lands on the start page of the first type
		// that has pages. If none is found, the return is 0 and the state is unchanged.
		for (int i = pageType + 1; i <= 9; i++) {
			if (getTotalPages(i) > 0) {
				pageType = i;
				pageIndex = getStartPage(pageType) - 1;
				return pageType;
			}
		}
		return 0;
	}

	public void setPageTypeInfos(HashMap<Integer, PageTypeInfo> pageTypeInfos) {
		if (this.pageTypeInfos != null) {
			this.pageTypeInfos = null;
		}
		this.pageTypeInfos = pageTypeInfos;
	}

	public int getTotalPages(int type) {
		// No table means a one-page book. A type missing from the table has 0 pages.
		if (pageTypeInfos == null) {
			return 1;
		}
		int key = 0;
		if (type <= 0 || type > 9) {
			key = fallbackPageType;
		} else {
			key = type;
		}
		PageTypeInfo pageTypeInfo = pageTypeInfos.get(key);
		return pageTypeInfo != null ? pageTypeInfo.mTotalPage : 0;
	}

	public int getStartPage(int type) {
		// A type missing from the table starts at page 1.
		if (pageTypeInfos == null) {
			return 1;
		}
		int key = 0;
		if (type <= 0 || type > 9) {
			key = fallbackPageType;
		} else {
			key = type;
		}
		PageTypeInfo pageTypeInfo = pageTypeInfos.get(key);
		return pageTypeInfo != null ? pageTypeInfo.mStartPage : 1;
	}


	public Bitmap getCurrentBitmap() {
		PageView cv = (PageView) pageViews.get(pageIndex);
		return cv != null ? cv.getBitmap() : null;
	}
	private void notifyPageChanged() {
		// Sent when a zoom starts, and only for types 51, 2 and 100.
		if (bookType == 51 || bookType == 2 || bookType == 100) {
			if (actionListener != null) {
				actionListener.onPageOpen(pageType, pageIndex
						+ 1);
			}
		}
	}


	protected void dispatchScroll(int left, int top, float width, float height) {
		// lastScrollLeft and lastScrollTop hold the last reported left and top. The listener hears
		// only actual moves, and onPageSettled resets them to -1 so the next layout always
		// reports.
		if (lastScrollLeft != left || lastScrollTop != top) {
			lastScrollLeft = left;
			lastScrollTop = top;
			if (actionListener != null) {
				actionListener.onPageMove(left, top, width, height,
						scale);
			}
		}
	}

	protected void onPageSettled(int type, int pageno) {
		lastScrollLeft = -1;
		lastScrollTop = -1;
		if (actionListener != null) {
			actionListener.onPageSettled(type, pageno);
		}
		// State 2 means the bookmark was handed to a page. The first settle after that ends the
		// restore.
		if (loadState == 2) {
			loadState = 0;
		}
		return;
	}

	protected void dispatchMove(int left, int top, float width, float height) {
		// For types 51, 2 and 100, and not during a pinch, onPageMove is sent on every layout.
		// onPageChange is sent only when the width or page index differs from the last report.
		if (bookType == 51 || bookType == 2 || bookType == 100) {
			if (!scaling) {
				if (actionListener != null) {
					actionListener.onPageMove(left, top, width, height,
							scale);
				}
				if (lastWidth == width && lastPageIndex == pageIndex) {
					return;
				}
				lastWidth = (int) width;
				lastPageIndex = pageIndex;
				if (actionListener != null) {
					actionListener.onPageChange(pageType, pageIndex
							+ 1);
				}
			}
		}
	}
	
	private void updateMaxScale(){
		PageInfo pageInfo = null;
		int maxWidth = 0;
		// Types 50 and 1 cap the zoomed width at the page's maxWidth minus 20 when it is below
		// 1600. All other cases use 1600.
		if(bookType == 50 || bookType == 1){
			// 通过bitmapmanager对象拿到PageInfo对象，通过PageInfo对象拿到页面宽度
			pageInfo = bitmapManager.getPageInfo(pageType, pageIndex + 1);
			if (pageInfo != null && pageInfo.maxWidth > 0 && pageInfo.maxWidth < 1600) {
				maxWidth = pageInfo.maxWidth - 20;
			} else {
				maxWidth = 1600;
			}
		}else{
			maxWidth = 1600;
		}
		
		PageView page = (PageView)pageViews.get(pageIndex);
		int imgWidth = 0;
		if(page != null){
			imgWidth = page.getImgSize().x;
		}
		// maxScale is the width cap divided by the image width, for example 1600 / 800 = 2.
		// Without a current page or image width, the previous limit stays.
		if(imgWidth > 0){
			maxScale = (float)maxWidth/(float)imgWidth;
		}
	}
	
	public float getMaxScale(){
		return maxScale;
	}
	
	/**
	 * Each step changes the scale by 0.2, limited to the range 1..maxScale.
	 */
	public float zoomIn() {
		zoomBy(1);
		return scale;
	}
	
	public float zoomOut(){
		zoomBy(-1);
		if (scale <= 1.0) {
			refreshPage(pageIndex);
		}
		return scale;
	}

	private void zoomBy(int zoomType){
		// Same steps as a pinch, but centred on half of the size set by setPageSize. The gesture
		// flags are set and cleared within this one call. Example: page left 0, px 540, scale 1 to
		// 1.2 gives offsetX 540 - 648 = -108.
		if (zoomType == 1 || zoomType == -1) {
			updateMaxScale();
			touching = true;
			scaling = true;
			offsetX = offsetY = 0;
			scrollLocked = true;
			notifyPageChanged();
			lastWidth = -1;
			float s = scale;
			float scaleRate = 0f;
			if(zoomType == 1){
				scale += 0.2f;
			}else if(zoomType == -1){
				scale -= 0.2f;
			}
			scale = Math.min(Math.max(scale, 1f),maxScale);
			scaleRate = scale / s;
			View v = pageViews.get(pageIndex);
			if (v != null) {
				PageView cpv = (PageView) v;
				cpv.setScale(scale);
				int px = viewWidth/2 - (v.getLeft() + offsetX);
				int py = viewHeight/2 - (v.getTop() + offsetY);
				offsetX = (int) (px - px * scaleRate + offsetX);
				offsetY = (int) (offsetY + (py - scaleRate * py));
				requestLayout();
			}
			scaling = false;
			scrollLocked = false;
			touching = false;
			scaleMode = 1;
			if (v != null) {
				if (scroller.isFinished()) {
					settleView(v);
				}
			}
		}
	}
	
	public void setActionListener(NoteActionListener controller){
		actionListener = controller;
	}
	
	public void setPageSize(int width, int height) {
	    // viewWidth and viewHeight are the zoom centre for zoomBy and are passed to every new
	    // PageView.
	    viewWidth = width;
	    viewHeight = height;
	    pageSize = new Point(width, height);
	}

	public void setReadMode(int mode) {
		readMode = mode;
	}
	
	public void setDoneCalculatingPages(boolean done) {
		synchronized (lock) {
			doneCalculatingPages = done;
			// bitmapManager must already be set when done is true.
			if (done) {
				loadMode = bitmapManager.getCurrentPageNum();
			}
		}
	}
	
	public int getNavPage(int orientation) {
		// Saves the current page's first-word record as a bookmark unless a restore is already
		// pending. It then asks bitmapManager for the page after the zoom step. An orientation
		// other than 0 or 1 yields 0.
		if (loadState == 0) {
			getCurPageBookmark();
		}
		int pageno = 0;
		if (orientation == 1) {
			pageno = bitmapManager.zoomInPage();
		} else if (orientation == 0) {
			pageno = bitmapManager.zoomOutPage();
		}
		loadState = 1;
		return pageno;
	}

	private String getCurPageBookmark() {
		PageWordInfo wordInfo = null;
		String record = "";
		wordInfo = bitmapManager.gotoPageWordInfo(pageIndex + 1);
		if (wordInfo != null) {
			record = wordInfo.getFirstWordRecord();
		}
		// A null or empty record leaves any existing bookmark info unchanged.
		if (record != null && !record.equals("")) {
			if (bookPagesInfo == null) {
				bookPagesInfo = new BookPagesInfo();
			}
			bookPagesInfo.setRecord(record);
		}
		return record;
	}

	public PageWordInfo getCurPageWordInfo() {
		return bitmapManager.gotoPageWordInfo(pageIndex + 1);
	}
	
	public int getCurrentPageNo() {
		int pageNo = 0;
		// While a restore is pending, bitmapManager resolves the bookmark. A result of -100
		// becomes -1 and, like any value below 1, falls back to the current page number.
		if (bookPagesInfo != null && loadState != 0) {
			bitmapManager.getDefaultBookmarkBitmap(bookPagesInfo);
			pageNo = bitmapManager.getCurrentPageNum();
			if (pageNo == -100) {
				pageNo = -1;
			}
		} else {
			pageNo = bitmapManager.getCurrentPageNum() - 1;
		}
		if (pageNo < 1) {
			pageNo = pageIndex + 1;
		}
		return pageNo;
	}

	public GoToPageListener getGoToPageListener() {
		return goToPageListener;
	}

	public void setGoToPageListener(GoToPageListener goToPageListener) {
		this.goToPageListener = goToPageListener;
	}

	

	public int getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	public int getNoteMode() {
		return noteMode;
	}

	public void setNoteMode(int noteMode) {
		this.noteMode = noteMode;
	}

	public NoteDrawView getNoteDrawView() {
		return noteDrawView;
	}

	public void setNoteDrawView(NoteDrawView noteDrawView) {
		this.noteDrawView = noteDrawView;
		// Registers this view as the note provider so matchNote receives note actions.
		// noteDrawView must not be null.
		noteDrawView.setNoteProvider(this);
	}
	
	/**
	 * 回调笔记事件
	 * 
	 * */
	@Override
	public int matchNote(NoteInfo noteInfo, int action, int drawColor) {
		// Actions 1, 2, 5 and 6 redraw or remove a note. Any exception is logged, and the result
		// is always 0. Other actions do nothing.
		switch (action) { 
		case 1:
			try{
				this.drawNoteHighlight(noteInfo);
			}catch(Exception e){
				Log.e("UserNote", "menuTapConfirmed Error: "+e.toString());
			}
			return 0;
		case 5:
			try{
				applyNoteColor(noteInfo,drawColor);
			}catch(Exception e){
				Log.e("UserNote", "menuTapConfirmed Error: "+e.toString());
			}
			return 0;
		case 2:
			try{
				this.drawNote(noteInfo);
			}catch(Exception e){
				Log.e("UserNote", "menuTapConfirmed Error: "+e.toString());
			}
			return 0;
		case 6:
			try{
				this.removeNoteHighlight(noteInfo);
			}catch(Exception e){
				Log.e("UserNote", "menuTapConfirmed Error: "+e.toString());
			}
			return 0;
		}
		return 0;
	}
	private int drawNoteHighlight(NoteInfo noteInfo){
		Log.d(TAG, "drawNoteHighlight...");
		bitmapManager.gotoPageBitmap(pageIndex + 1);
		bitmapManager.setHighLightColorType(1);
		PageWordInfo wordInfo = getCurPageWordInfo();
		Bitmap bitmap = null;
		// index -1 marks a new note, which is drawn and added to the XML. Otherwise the existing
		// note is modified and updated.
		if(noteInfo.index == -1){
			bitmap = this.bitmapManager.drawCurPageHighLight(wordInfo, noteInfo);
			noteXmlParser.addNote(noteInfo);
		}else{
			bitmap = this.bitmapManager.modifyCurPageNote(wordInfo, noteInfo);
			noteXmlParser.updateNote(noteInfo);
		}
		//剩下的工作为重绘页面
		layoutMode = 2;
		View oldView = pageViews.get(pageIndex);
		removeViewInLayout(oldView);
		PageView pageView = (PageView) oldView;
		pageView.recycle();
		pageViews.remove(pageIndex);
		this.buildPageView(pageType, pageIndex, 0, bitmap);
		requestLayout();
		return 0;
	}
	
	/**
	 * 
	 * 修改笔记颜色，并重绘页面
	 * 
	 * */
	private void applyNoteColor(NoteInfo noteInfo,int drawColor){
		// The colour is stored on the note itself before the redraw.
		noteInfo.colorIndex = drawColor;
		drawNoteHighlight(noteInfo);
	}
	
	/**
	 * 展现笔记，并重绘页面
	 * 
	 * 
	 * */
	
	private int drawNote(NoteInfo noteInfo) {
		int ret = 0;
		// A null note returns 0 without touching the page.
		if (noteInfo != null) {
			ret = drawNoteHighlight(noteInfo);
		}
		return ret;
	}
	
	/**
	 * 去掉笔记背景，重绘页面
	 * 
	 * 
	 * */
	private int removeNoteHighlight(NoteInfo noteInfo){
		bitmapManager.gotoPageBitmap(pageIndex + 1);
		PageWordInfo wordInfo = getCurPageWordInfo();
		// Deletes by note ID, then swaps in a rebuilt current page the same way a highlight is
		// redrawn.
		Bitmap bitmap = bitmapManager.deleteCurPageNote(wordInfo, noteInfo.getNoteID());
		noteXmlParser.deleteNote(noteInfo);
		
		//剩下的工作为重绘页面
		layoutMode = 2;
		View oldView = pageViews.get(pageIndex);
		removeViewInLayout(oldView);
		PageView pageView = (PageView) oldView;
		pageView.recycle();
		pageViews.remove(pageIndex);
		this.buildPageView(pageType, pageIndex, 0, bitmap);
		requestLayout();
		
		return 0;
	}

	public NoteXmlParser getNoteXmlParser() {
		return noteXmlParser;
	}

	public void setNoteXmlParser(NoteXmlParser noteXmlParser) {
		this.noteXmlParser = noteXmlParser;
	}

}
