/*
 * Draws a book cover at a fixed 70 by 98 dp: first the cover bitmap scaled to that size, then
 * either a half-transparent black shade when dimmed or pressed, or otherwise a "new" tag when the
 * status is 0, and last a further translucent overlay when marked. The setters for dimmed,
 * pressed, marked and status store the flag and call invalidateSelf so the host redraws. setCover
 * and setBadgeColor only store the value, so any redraw after them is left to the caller.
 */
package com.elnoren.bookshelf.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.gartetor.cache.BitmapCache;
import com.gartetor.util.BitmapUtil;
import com.gartetor.util.DisplayUtil;
import com.obneren.ebook.R;

public class CoverDrawable extends Drawable {
 
	@SuppressWarnings("unused")
	private static final String TAG = CoverDrawable.class.getSimpleName();
	
	private Bitmap cover;
	private Context context;
	private boolean dimmed;
	private boolean pressed;
	/**
	 * Reported as the intrinsic size (100 wide, 140 high), which is separate from the dp size that
	 * draw uses.
	 */
	private int defaultHeight = 140;
	private int defaultWidth = 100;
	private boolean marked = false;
	private int bookStatus = -1;
	private int badgeColor = -1;
	
	public CoverDrawable(Context context) {
		this.context = context;
	}
	
	public void setCover(Bitmap cover){
		this.cover = cover;
	}

    public void draw(Canvas c) {
    	// The size comes from dp rather than from getBounds, so the drawn area stays 70 by 98 dp
    	// whatever bounds the host sets.
    	int width = DisplayUtil.dipToPx(this.context, 70);
    	int height = DisplayUtil.dipToPx(this.context, 98);
    	int startX = 0;
    	int startY = 0 ;
    	int pl = 0;
    	int pt = 0;
    	drawCover(c,startX + width,startY + height,pl,pt);

    	Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

    	// The shade and the new tag exclude each other: a new book that is dimmed or pressed shows
    	// no tag.
    	if (dimmed || pressed) {
        	drawShade(c,startX,startY,startX + width,startY + height,p);
    	} else {
        	drawNewTag(c,startX,startY,p);
    	}
    	
    	// Drawn last so it lies over everything else; a marked item that is also dimmed gets two
    	// half-alpha black layers and looks darker still.
    	drawMark(c,startX, startY, width, height, p);
    }

	private void drawCover(Canvas c,int width,int height,int pl, int pt) {
		Bitmap coverTemp = BitmapUtil.scaleBitmap(cover,width , height);
		if (coverTemp != null) {
			c.drawBitmap(coverTemp, pl, pt, null);
		} else {
			// Fills with fully transparent black when scaling gives no bitmap.
			c.drawARGB(0, 0, 0, 0);
		}
	}
    
	private void drawNewTag(Canvas c,int startX,int startY,Paint p) {
		if (this.bookStatus == 0) { // 新书
			// The tag bitmap is decoded once and then shared by every instance through this cache
			// key.
			BitmapCache cache = BitmapCache.getInstance();
			Bitmap newMarkBookBmp = cache.get("tag_new_book");
			if(newMarkBookBmp == null){
				newMarkBookBmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.book_new1);
				cache.put("tag_new_book", newMarkBookBmp);
			}
			int w = newMarkBookBmp.getWidth();
			int h = newMarkBookBmp.getHeight();
			
			if(newMarkBookBmp!=null){
				c.drawBitmap(newMarkBookBmp, null, new Rect(startX + 20, startY + 0, startX + 20+ w, startY + 0+ h),null);
			}
			
			p.setColor(Color.WHITE);
			
			int textSizeSp = 12;
			int textSize = DisplayUtil.spToPx(this.context, textSizeSp);
			p.setTextSize(textSize);
			String text = "新";
			// The baseline roughly centres the text in the top 80% of the tag: h = 40 and textSize
			// = 24 give y = (32 + 24) / 2 = 28. x adds half the gap between tag width and text
			// size to the same 20 px inset used for the tag.
			int y = (int)((h *0.8f + textSize)/2.0f);
			c.drawText(text, (w -textSize)/2 + startX + 20, y+startY, p);
		}
	}

	private void drawShade(Canvas c,int startX,int startY,int endX,int endY,Paint p) {
		 p.setColor(Color.rgb(0, 0, 0));
         p.setAlpha(128);
         c.drawRect(new Rect(startX, startY, endX, endY), p);
	}
	
	private void drawMark(Canvas c,int startX,int startY,int endX,int endY,Paint p){
		if (marked) {
            // Half-alpha black, the same as the shade.
            p.setColor(0x80000000);
            c.drawRect(new Rect(startX, startY, endX, endY), p);
		}
	}
	
	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getIntrinsicHeight() {
		return this.defaultHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return this.defaultWidth;
	}
	
	public void setDimmed(boolean dimmed){
		this.dimmed = dimmed;
		invalidateSelf();
	}
	
	public void setPressed(boolean pressed){
		this.pressed = pressed;
		invalidateSelf();
	}
	
	public void setMarked(boolean marked){
		this.marked = marked;
		invalidateSelf();
	}
	
	/**
	 * 书籍状态，0 时显示新书标签
	 * @param status
	 */
	public void setBookStatus(int status){
		this.bookStatus = status;
		invalidateSelf();
	}
	
	public void setBadgeColor(int color){
		this.badgeColor = color;
	}
}
