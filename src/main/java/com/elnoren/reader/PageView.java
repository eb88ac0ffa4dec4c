/*
 * Draws one page bitmap stretched over the whole view, a zoomed bitmap in its place when one is
 * set, or the centred page number while loading. Images come in through loadPage, and zoomed ones
 * come from PageLoader after onAttached; onDetached drops the zoomed one. After recycle the view
 * stays dead and recycles any image handed to it.
 */
package com.elnoren.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.PageInfo;

/**
 * One page of ReaderViewEx: the page image scaled to the view, or its number while it loads.
 * When the page is zoomed, a sharper image rendered at the zoomed size replaces it until the
 * page moves on.
 */
public class PageView extends View {
	private final BitmapManager bitmapManager;
	private final Point screenSize;
	private final Point pageSize;
	private final PageLoader pageLoader;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap bitmap;
	private Bitmap zoomedBitmap;
	private int pageType;
	private int pageNo;
	private boolean loading;
	/**
	 * Only ever set to true. LoadTask and PageLoader read it under the bitmapManager lock to skip
	 * work for a dead view.
	 */
	boolean recycled;
	private float scale = 1f;
	private int bookType;
	private boolean textVisible = true;
	private BookPagesInfo bookPagesInfo;

	public PageView(Context context, BitmapManager bitmapManager, Point screenSize,
			Point pageSize, PageLoader pageLoader) {
		super(context);
		this.bitmapManager = bitmapManager;
		this.screenSize = screenSize;
		this.pageSize = pageSize;
		this.pageLoader = pageLoader;
	}

	public void setTextStyle(boolean textVisible, int textColor, Typeface font) {
		this.textVisible = textVisible;
		paint.setColor(textColor);
		paint.setTypeface(font);
		// The text is a fixed 32 px and centred on its x, so onDraw can pass the view's midpoint
		// directly.
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setPageNumber(int pageNo, boolean loading) {
		this.pageNo = pageNo;
		this.loading = loading;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setViewSize(int width, int height) {
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setDoneCalculatingPages(boolean done) {
	}

	public void setDoneCalc(boolean done) {
	}

	public void setBookPagesInfo(BookPagesInfo bookPagesInfo) {
		this.bookPagesInfo = bookPagesInfo;
	}

	/** Shows a page image that is already loaded; null leaves the page number showing. */
	public void loadPage(int pageType, int pageNo, Object unused, Bitmap ready) {
		this.pageType = pageType;
		this.pageNo = pageNo;
		// The page identity is updated even for a dead view, and its image is recycled because
		// nothing would draw it.
		if (recycled) {
			if (ready != null) {
				ready.recycle();
			}
			return;
		}
		bitmap = ready;
		// A null image leaves loading true, so the page number keeps showing.
		loading = ready == null;
		// The measured size follows the image size, so a new image needs a new layout.
		requestLayout();
		invalidate();
	}

	/** Loads the page on this thread; a reflowable book goes to its saved position first. */
	public void loadPage(int pageType, int pageNo, Object unused, int direction, boolean show) {
		Bitmap page;
		// bookPagesInfo is used up by this one load; later loads of this view go by pageNo.
		if (bookType == 101 || bookType == 102) {
			page = bookPagesInfo != null ? bitmapManager.getDefaultBookmarkBitmap(bookPagesInfo)
					: bitmapManager.gotoPageBitmap(pageNo);
			bookPagesInfo = null;
		} else {
			page = bitmapManager.loadPageBitmap(new PageInfo(pageType, pageNo));
		}
		loadPage(pageType, pageNo, unused, page);
	}

	public void recycle() {
		recycled = true;
		onDetached();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/** Renders the zoomed page sharply in the background (fixed-layout books only). */
	public void onAttached() {
		// Needs a base image and a scale other than exactly 1f; the render size is the view's
		// current measured size.
		if (!recycled && bitmap != null && scale != 1f
				&& (bookType == 100 || bookType == 2 || bookType == 51)) {
			pageLoader.renderZoomed(this, new PageInfo(pageType, pageNo), getMeasuredWidth(),
					getMeasuredHeight());
		}
	}

	/** Drops the zoomed image. */
	public void onDetached() {
		if (zoomedBitmap != null) {
			zoomedBitmap.recycle();
			zoomedBitmap = null;
			invalidate();
		}
	}

	void setZoomedBitmap(Bitmap zoomed) {
		// A null render, or one arriving for a dead view, is dropped; any earlier zoomed image is
		// recycled before the new one replaces it.
		if (recycled || zoomed == null) {
			return;
		}
		onDetached();
		zoomedBitmap = zoomed;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Point getImgSize() {
		return bitmap != null ? new Point(bitmap.getWidth(), bitmap.getHeight()) : new Point(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size falls back from the image to pageSize to screenSize, and each side is at least
		// 1 px, so a 0x0 image still asks for 1x1.
		Point size = bitmap != null ? getImgSize() : pageSize != null ? pageSize : screenSize;
		setMeasuredDimension(resolveSize(Math.max(size.x, 1), widthMeasureSpec),
				resolveSize(Math.max(size.y, 1), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap shown = zoomedBitmap != null ? zoomedBitmap : bitmap;
		if (shown != null && !shown.isRecycled()) {
			// A null source rect draws the whole bitmap stretched to the view; a recycled bitmap
			// is never drawn.
			canvas.drawBitmap(shown, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		} else if (loading && textVisible) {
			// Drawn at the view centre with that point as the text baseline, for example (540,
			// 960) in a 1080x1920 view.
			canvas.drawText(String.valueOf(pageNo), getWidth() / 2, getHeight() / 2, paint);
		}
	}
}
