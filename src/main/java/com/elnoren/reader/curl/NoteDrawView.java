/*
 * Draws a translucent highlight over a run of words on a page and lets the user adjust it by
 * touch, then hands the result to a note menu. The page is a PageWordInfo of lines of WordInfo,
 * and startWord and endWord mark the two ends of the selection. The host forwards touches to
 * onTouchDown, onTouchMove and onTouchUp, which map screen points to words through getLineAt and
 * getWordAtX. onDraw paints the highlight, its handles and a magnifier built on a reused overlay
 * bitmap. Menu callbacks copy, share or pass noteInfo to the NoteMatcher, and dismissNote resets
 * the state. setPageInfo must be called before touches or showNote, because setBeginWord and
 * setEndWord read pageInfo without a null check.
 */
package com.elnoren.reader.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.elnoren.reader.NoteActionListener;
import com.elnoren.reader.DrawableRes;
import com.elnoren.reader.document.LineInfo;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageWordInfo;
import com.elnoren.reader.document.WordInfo;
import com.elnoren.reader.note.NoteMenu;
import com.elnoren.reader.note.NoteMenuCallback;

//用户笔记类
// 1.显示编辑笔记菜单
// 1.1 处理菜单事件
// 2.根据笔记样式绘制笔记（重绘）
public class NoteDrawView extends View implements NoteMenuCallback {
    // 记录当前笔记的左右两边起止位置,一般页面偏移
    private int marginLeft = 29;
    // 记录当前笔记的上面起止位置,一般页面偏移
    private int marginTop = 3;

    // 记录当前笔记的开始字符
    private WordInfo startWord;
    // 记录当前笔记的结束字符
    private WordInfo endWord;

    // noteInfo包含了开始终至游标，及笔记的其他信息
    private NoteInfo noteInfo;

    // 当前页面信息
    private PageWordInfo pageInfo;

    // 当前缩放值
    private float zoomValue = 1.0f;

    // 编辑笔记菜单旗标
    private boolean dismissed = false;
    // 编辑笔记菜单窗口
    private NoteMenu menu;
    // 画笔
    public Paint drawPaint;

    // 绘制笔记模式旗标 true绘制笔记模式可以编辑和查看笔记 false不经可以编辑也不会显示笔记
    private boolean drawNoteMode = false;

    // 游标与选区之间的间距
    private int handleSpacing;
    /**
     * Pixels the thin handle bar extends past the highlight edge. initState sets it to 2.
     */
    private int handleOffsetY;

    // 笔记样式
    public int noteStyle;
    // 游标弹出放大镜用，放大图的宽度
    private int bitmapWidth = 113;
    // 游标弹出放大镜用，放大图的高度
    private int bitmapHeight = 61;
    // 游标弹出放大镜用，放大图层
    private Bitmap overlayBitmap = null;
    /**
     * Canvas that draws into overlayBitmap. buildMagnifier repaints this one bitmap on every call,
     * so each magnifier image overwrites the previous one.
     */
    private Canvas overlayCanvas = null;
    // 游标弹出放大镜用，当前页面图
    private Bitmap viewBitmap = null;

    // 显示黑点的图样（表现游标）
    private Bitmap startHandleBitmap = null;
    /**
     * Bitmap drawn just below the end of the highlight.
     */
    private Bitmap endHandleBitmap = null;

    // 显示黑点的范围（表现游标）
    private RectF startHandleRect;
    /**
     * Touch area of the end handle, in screen coordinates. updateHandles fills it while drawing,
     * and getHandleAt tests touches against it.
     */
    private RectF endHandleRect;

    /**
     * Receives noteInfo plus a type code when a menu action stores a note. menuTapConfirmed
     * catches any exception from it, including a null provider, and only logs it.
     */
    private NoteMatcher noteProvider;
    /**
     * Context kept for the clipboard service and the toast.
     */
    private Context context;

    // 阅读模式，为 1 时使用翻页视图的页面图
    private int readMode = 0;
    /**
     * Opaque blue paint for the thin vertical bars of the handles.
     */
    private Paint selectionPaint;
    /**
     * True from a touch-down that starts a new selection until finishSelection runs. While it is
     * set, touch moves reposition the whole selection instead of a single handle.
     */
    private boolean selecting = false;
    /**
     * 0 when no handle is held, 1 for the start handle and 2 for the end handle, as returned by
     * getHandleAt.
     */
    private int selectedHandle = 0;

    /**
     * Offset handed to the menu in the constructor. setOffsetPoint changes this same Point's
     * fields and never replaces the object.
     */
    private Point offsetPoint;

    public void setOffsetPoint(int x, int y) {
        offsetPoint.x = x;
        offsetPoint.y = y;
    }

    /**
     * initState must run before menu.setOffsetPoint, because offsetPoint is created there.
     */
    public NoteDrawView(Context context, AttributeSet as) {
        super(context, as);
        this.context = context;
        initState();
        menu = new NoteMenu(context);
        menu.setOffsetPoint(offsetPoint);
        menu.setCallback(this);
    }

    /**
     * 0x8000CCFF has alpha 0x80, so the highlight is about half transparent over the text. The
     * overlay bitmap is fixed at 113 by 61 pixels for the magnifier.
     */
    private void initState() {
        noteStyle = 1;
        handleSpacing = 2;
        handleOffsetY = 2;
        drawPaint = new Paint();
        initPaint(0x8000CCFF);
        selectionPaint = new Paint();
        selectionPaint.setColor(0xFF157DD7);
        startHandleRect = new RectF();
        endHandleRect = new RectF();
        startHandleBitmap = loadBitmap(DrawableRes.pstart);
        endHandleBitmap = loadBitmap(DrawableRes.pend);
        noteInfo = new NoteInfo();
        startWord = new WordInfo();
        endWord = new WordInfo();
        this.offsetPoint = new Point(0, 0);
        overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
    }

    private Bitmap loadBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    /*
     * 重要函数 绘制笔记
     */
    private void drawSelection(Canvas canvas) {
        if (pageInfo == null)
            return;
        Rect rect = null;
        int lineCount;
        int startLine = startWord.getLineIndex();
        int endLine = endWord.getLineIndex();
        lineCount = (endLine - startLine) + 1;
        // The loop covers every line except the last, whose rectangle is drawn at the end. If
        // endLine is before startLine, lineCount is 0 or less, rect stays null and nothing is
        // drawn.
        for (int i = 0; i < lineCount - 1; ++i) {
            if (i == 0) {
                WordInfo lastWord = getLastWordOfLine(startLine);
                // The -1 lifts the rectangle one pixel, and its height becomes the line height
                // plus one.
                rect = startWord.getRect(marginLeft, marginTop - 1);
                rect.right = lastWord.getRight(this.marginLeft);
                rect.bottom = rect.top + startWord.lineHeight + 1;
                // refreshLoop is true, so the start handle's touch area moves to where it is drawn
                // on screen.
                drawHandle(canvas, rect, false, true);
                noteInfo.setStartWord(startWord);
            }
            else {
                // Clamped to the last line so the index stays inside pageInfo.lines.
                int last = Math.min(startLine + i, pageInfo.lines.length - 1);
                rect = getFirstNonBlankWord(last).getRect(marginLeft, marginTop - 1);
                // A middle line's width comes from allWordsWidth rather than from its last word.
                rect.right = rect.left + pageInfo.lines[last].allWordsWidth();
                int top = rect.top;
                rect.bottom = top + pageInfo.lines[last].Height + 1;
            }
            canvas.drawRect(rect, this.drawPaint);
        }
        if (lineCount > 1) {
            rect = getFirstNonBlankWord(endLine).getRect(this.marginLeft, this.marginTop - 1);
            rect.right = endWord.getRight(this.marginLeft);
            rect.bottom = rect.top + endWord.lineHeight + 1;
            drawHandle(canvas, rect, true, true);
            noteInfo.setEndWord(endWord);
        }
        else if (lineCount == 1) {
            rect = startWord.getRect(this.marginLeft, this.marginTop - 1);
            drawHandle(canvas, rect, false, true);
            noteInfo.setStartWord(startWord);
            rect.right = endWord.getRight(this.marginLeft);
            rect.bottom = rect.top + endWord.lineHeight + 1;
            drawHandle(canvas, rect, true, true);
            noteInfo.setEndWord(endWord);
        }
        if (rect != null)
            canvas.drawRect(rect, this.drawPaint);
    }

    /**
     * Draws a bar handleSpacing wide along one edge of bounds, three quarters of its height tall,
     * plus the handle bitmap. The right handle's bitmap goes below the bottom edge and the left
     * handle's above the top edge. Only when refreshLoop is true are the bitmap positions stored
     * as touch areas. The magnifier passes false, so its overlay coordinates never overwrite the
     * on-screen touch areas.
     */
    private void drawHandle(Canvas canvas, Rect bounds, boolean isRightHandle, boolean refreshLoop) {
        // The multiply and divide are integer operations done before the float conversion. For
        // example, a height of 21 gives 63 / 4 = 15.
        float height = bounds.height() * 3 / 4;
        float handleLeft;
        if (isRightHandle) {
            float handleRight = bounds.right;
            // handleLeft here holds a y value, bounds.bottom + handleOffsetY, which becomes the
            // top of the end bitmap.
            handleLeft = bounds.bottom + handleOffsetY;
            // Places the bitmap so its right edge is half the spacing (1 pixel with spacing 2)
            // right of the selection edge.
            float sx = handleRight - startHandleBitmap.getWidth() + handleSpacing / 2;
            canvas.drawRect(handleRight - handleSpacing / 2, bounds.bottom + handleOffsetY, handleRight + handleSpacing
                    / 2, bounds.bottom - height, selectionPaint);
            canvas.drawBitmap(endHandleBitmap, sx, handleLeft, new Paint());
            if (refreshLoop)
                updateHandles(sx, handleLeft, 2);
        }
        else {
            handleLeft = bounds.left;
            // Top of the start bitmap: it sits above the line by its own height plus
            // handleSpacing.
            float handleBottom = bounds.top - startHandleBitmap.getHeight() - handleSpacing;
            canvas.drawRect(handleLeft - handleSpacing / 2, bounds.top - handleOffsetY, handleLeft + handleSpacing / 2,
                    bounds.top + height, selectionPaint);
            canvas.drawBitmap(startHandleBitmap, handleLeft - handleSpacing / 2, handleBottom, new Paint());
            if (refreshLoop)
                updateHandles(handleLeft, handleBottom, 1);
        }
    }

    /**
     * Only style 1 draws anything. Any other noteStyle leaves the view blank.
     */
    private void drawByMode(Canvas canvas) {
        switch (this.noteStyle) {
            case 1:
                drawSelection(canvas);
                break;
            default:
                break;
        }
    }

    /**
     * During the first drag only the word under the finger is highlighted.
     */
    private void drawStartCaret(Canvas canvas) {
        canvas.drawRect(getSelectionRect(false), this.drawPaint);
        noteInfo.setStartWord(startWord);
    }

    /**
     * Takes startWord's rectangle and pads it by one pixel above and below. With selectToEnd, its
     * right edge is moved to endWord's right edge.
     */
    private Rect getSelectionRect(boolean selectToEnd) {
        Rect rect = startWord.getRect(this.marginLeft, this.marginTop);
        rect.top--;
        rect.bottom++;
        if (selectToEnd)
            rect.right = endWord.x + endWord.width + this.marginLeft;
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless note mode is on.
        if (drawNoteMode) {
            if (selecting) {
                drawStartCaret(canvas);
                // While selecting, the magnifier follows the start word.
                setMagnifierPositon(false);
                // Calling invalidate from inside onDraw schedules the next frame, so the view
                // keeps redrawing until finishSelection clears selecting.
                invalidate();
            }
            else {
                // When a handle is held, the magnifier follows that handle.
                if (this.selectedHandle != 0)
                    setMagnifierPositon(true);
                drawByMode(canvas);
            }
        }
    }

    // =============== 放大功能用部分 开始==============

    public void setCurlViewBmp(Bitmap bmp) {
        // The page image for the magnifier comes from this setter only when readMode is 1, and
        // from setViewBmp otherwise. readMode must therefore be set before the image arrives.
        if (readMode == 1) {
            viewBitmap = bmp;
        }
    }

    public void setViewBmp(Bitmap bmp) {
        if (readMode != 1) {
            viewBitmap = bmp;
        }
    }

    /**
     * Asks the menu for a zoomed crop of viewBitmap centred on the word's middle, decorates it
     * with buildMagnifier, and shows it one line height above the word. With refreshAllHandles
     * false it tracks startWord. Otherwise it tracks the word of the held handle.
     */
    private void setMagnifierPositon(boolean refreshAllHandles) {
        int lineHeight = startWord.getLineHeight();
        if (!refreshAllHandles) {
            Point startPoint = startWord.getXY(marginLeft, marginTop);
            Bitmap magnified = buildMagnifier(menu.getZoomedBitmap(viewBitmap, (startPoint.x + startWord.width / 2),
                    (startPoint.y + lineHeight / 2)), false, startWord.width);
            // The popup's x is the word's horizontal centre.
            menu.showMagnifier(this, magnified, (startPoint.x + (startWord.width / 2)), startPoint.y - lineHeight);
        }
        else {
            int handleWidth = endWord.width;
            Point startPoint;
            if (selectedHandle == 1) {
                handleWidth = startWord.width;
                startPoint = startWord.getXY(this.marginLeft, this.marginTop);
                lineHeight = startWord.getLineHeight();
            }
            else {
                handleWidth = endWord.width;
                startPoint = endWord.getXY(marginLeft, marginTop);
                lineHeight = endWord.getLineHeight();
            }
            Bitmap magnified = buildMagnifier(menu.getZoomedBitmap(viewBitmap, startPoint.x + handleWidth / 2, startPoint.y
                    + lineHeight / 2), true, handleWidth);
            // For handles the popup is placed at the word's right edge rather than its centre.
            menu.showMagnifier(this, magnified, startPoint.x + handleWidth, startPoint.y - lineHeight);
        }
    }

    /**
     * Paints the zoomed page at the overlay origin, then draws in overlay coordinates the
     * highlight reaching into the neighbouring line, the held word's highlight and its handles. A
     * null source returns null before anything is drawn. Otherwise it returns the shared
     * overlayBitmap.
     */
    private Bitmap buildMagnifier(Bitmap source, boolean refreshAllHandles, int wordWidth) {
        if (source == null)
            return null;
        overlayCanvas.drawBitmap(source, 0.0f, 0.0f, null);
        Rect mirror = getOverlayExtraRect();
        overlayCanvas.drawRect(mirror, this.drawPaint);
        Rect dst = getMagnifierRect(refreshAllHandles);
        overlayCanvas.drawRect(dst, this.drawPaint);
        if (refreshAllHandles) {
            if (selectedHandle == 2) {
                // Only the held handle is drawn. Handle 2 gets the right-side handle and any other
                // value the left-side one.
                drawHandle(overlayCanvas, dst, true, false);
            }
            else {
                drawHandle(overlayCanvas, dst, false, false);
            }
        }
        else {
            // During the first drag both handles are drawn around the single word.
            drawHandle(overlayCanvas, dst, true, false);
            drawHandle(overlayCanvas, dst, false, false);
        }
        return overlayBitmap;
    }

    /**
     * If the note spans several lines, the magnifier also shows part of the adjacent line
     * highlighted. That is the line above when dragging the end handle, and the line below
     * otherwise. On a single line it returns an empty rectangle.
     */
    private Rect getOverlayExtraRect() {
        Rect rect;
        if (startWord.getLineIndex() != endWord.getLineIndex()) {
            if (selectedHandle == 2)
                rect = getOverlayExtraRectTop();
            else
                rect = getOverlayExtraRectBottom();
        }
        else
            rect = new Rect(0, 0, 0, 0);
        return rect;
    }

    /**
     * The rectangle runs from the overlay top down to topLineY - gap, which is the bottom of the
     * previous line once the word is centred. For example, with line height 20, topLineY is 61 / 2
     * - 10 - 1 = 19, and a gap of 6 ends it at 13. If the gap is not smaller than topLineY, left
     * and right stay 0 and the rectangle has no width.
     */
    private Rect getOverlayExtraRectTop() {
        int gap = getGapAbove(endWord.getLineIndex());
        int topLineY = getTopLineY(endWord);
        Rect rect = new Rect(0, 0, 0, topLineY - gap);
        if (gap < topLineY) {
            int lastLineX = getPrevLineX(endWord.getLineIndex());
            // Distance from the centred word to the start of the line above. If it is under half
            // the overlay width (56), that start is visible and becomes the left edge. For
            // example, 20 gives a left edge of 56 - 20 = 36.
            int maxLeftX = endWord.getCenterXY().x - lastLineX;
            int maxRightX;
            if (maxLeftX < bitmapWidth / 2)
                rect.left = bitmapWidth / 2 - maxLeftX;
            else
                rect.left = 0;
            maxRightX = getPrevLineLastWord(endWord.getLineIndex()).getCenterXY().x - endWord.x;
            if (maxRightX < bitmapWidth / 2)
                rect.right = bitmapWidth / 2 + maxRightX;
            else
                rect.right = bitmapWidth;
        }
        return rect;
    }

    /**
     * Mirror of the top case for the line below startWord. Its vertical span is the last gap
     * pixels of the overlay.
     */
    private Rect getOverlayExtraRectBottom() {
        int gap = getGapBelow(startWord.getLineIndex());
        Rect rect = new Rect(0, bitmapHeight - gap, 0, bitmapHeight);
        if (gap < getTopLineY(startWord)) {
            // getLineStartX returns startWord.x when the line is startWord's own line, so the
            // highlight never reaches left of the start.
            int nextLineX = getNextLineX(startWord.getLineIndex());
            int maxLeftX = startWord.getCenterXY().x - nextLineX;
            int maxRightX;
            if (maxLeftX < bitmapWidth / 2)
                rect.left = bitmapWidth / 2 - maxLeftX;
            else
                rect.left = 0;
            // getNextLineLastWord substitutes endWord on endWord's line, so the highlight stops at
            // the selection end.
            maxRightX = getNextLineLastWord(startWord.getLineIndex()).getCenterXY().x - startWord.x;
            if (maxRightX < bitmapWidth / 2)
                rect.right = bitmapWidth / 2 + maxRightX;
            else
                rect.right = bitmapWidth;
        }
        return rect;
    }

    /**
     * Overlay x of a centred word's right edge. For example, a width of 18 gives 56 + 9 = 65.
     */
    private int getRightHandleX(WordInfo word) {
        return bitmapWidth / 2 + word.width / 2;
    }

    /**
     * Overlay y of the top of a centred line, less one pixel of padding.
     */
    private int getTopLineY(WordInfo word) {
        return bitmapHeight / 2 - word.getLineHeight() / 2 - 1;
    }

    /**
     * The word's box centred on the overlay at (56, 30), with one pixel added above and below. For
     * example, width 18 and line height 20 give (47, 19, 65, 41).
     */
    private Rect getCenteredWordRect(WordInfo word) {
        int w = bitmapWidth / 2;
        int h = bitmapHeight / 2;
        int halfWidth = word.width / 2;
        int halfLineHeight = word.getLineHeight() / 2;
        return new Rect(w - halfWidth, h - halfLineHeight - 1, w + halfWidth, h + halfLineHeight + 1);
    }

    /**
     * Starts from startWord centred on the overlay, then stretches the box sideways toward the
     * other end of the note. When the end handle is held, it stretches left to the start word or
     * line start and right to endWord's right edge. Otherwise it stretches right toward endWord or
     * the last word of the start line. Each reach beyond half the overlay width is clipped to the
     * overlay edge.
     */
    private Rect getMagnifierRect(boolean refreshAllHandles) {
        Log.d("testNote", "transform: " + startWord.toString());
        Rect rect = getCenteredWordRect(startWord);
        if (refreshAllHandles) {
            if (startWord.getLineIndex() == endWord.getLineIndex()) {
                if (selectedHandle == 2) {
                    int maxLeftX = endWord.getCenterXY().x - startWord.x;
                    if (maxLeftX < bitmapWidth / 2)
                        rect.left = bitmapWidth / 2 - maxLeftX;
                    else
                        rect.left = 0;
                    rect.right = getRightHandleX(endWord);
                }
                else {
                    int maxRightX = endWord.x - startWord.x + startWord.width / 2;
                    if (maxRightX < bitmapWidth / 2)
                        rect.right = bitmapWidth / 2 + maxRightX;
                    else
                        rect.right = bitmapWidth;
                }
            }
            else if (selectedHandle == 2) {
                // getLineStartX yields startWord.x when endWord's line is also the start line.
                int startLineX = getLineStartX(endWord.getLineIndex());
                int maxLeftX = endWord.getCenterXY().x - startLineX;
                if (maxLeftX < bitmapWidth / 2)
                    rect.left = bitmapWidth / 2 - maxLeftX;
                else
                    rect.left = 0;
                rect.right = getRightHandleX(endWord);
            }
            else {
                int maxRightX = getLastWordOfLine(startWord.getLineIndex()).getCenterXY().x - startWord.x;
                if (maxRightX < bitmapWidth / 2)
                    rect.right = bitmapWidth / 2 + maxRightX;
                else
                    rect.right = bitmapWidth;
            }
        }
        return rect;
    }

    // =============== 放大功能用部分 结束==============

    private void initPaint(int color) {
        drawPaint.setColor(color);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(false);
        // 设置画笔风格为实心
        drawPaint.setStyle(Paint.Style.FILL);

        drawPaint.setStrokeJoin(Paint.Join.MITER);

        // 笔触类型
        drawPaint.setStrokeCap(Paint.Cap.SQUARE);

        // 设置轮廓的宽度
        drawPaint.setStrokeWidth(1.0f);
    }

    // 设置笔记样式
    public void setNoteStyle(int type) {
        // Only value 1 draws a highlight in drawByMode.
        noteStyle = type;
    }

    // =========== get/set 函数群则 开始===========
    public float getZoomValue() {
        return zoomValue;
    }

    // 设置当前的阅读模式
    public void setReadMode(int mode) {
        readMode = mode;
    }

    public void setZoomValue(float zoomValue) {
        this.zoomValue = zoomValue;
    }

    // ============ get/set 函数群则结束===========

    private void updateHandles(float left, float bottom, int sel) {
        if (sel == 0 || sel == 1) {
            startHandleRect.left = left;
            startHandleRect.right = startHandleRect.left + startHandleBitmap.getWidth();
            startHandleRect.top = bottom;
            startHandleRect.bottom = startHandleRect.top + startHandleBitmap.getHeight();
        }
        if (sel == 0 || sel == 2) {
            endHandleRect.left = left;
            endHandleRect.right = endHandleRect.left + startHandleBitmap.getWidth();
            endHandleRect.top = bottom;
            endHandleRect.bottom = endHandleRect.top + startHandleBitmap.getHeight();
        }
    }

    // 第一次点触游标设备消息
    public boolean onTouchDown(MotionEvent event) {
        boolean result = true;
        selectedHandle = getHandleAt(event.getX(), event.getY());
        if (selectedHandle != 0)
            menu.dismiss();
        if (dismissed)
            result = false;
        else
            selecting = true;
        return result;
    }

    // 触摸移动中事件消息
    public boolean onTouchMove(MotionEvent event) {
        return handleTouchMove(event);
    }

    /**
     * Recomputes the start handle's touch area directly from startWord, without drawing, and
     * anchors the menu at that handle's top-left corner.
     */
    private void updateSelection() {
        // Updates caret.
        updateHandles(startWord.x + marginLeft, startWord.y + marginTop - startHandleBitmap.getHeight() - handleSpacing, 1);
        menu.setAnchor(new Point((int) startHandleRect.left, (int) startHandleRect.top));
    }

    // 处理点触移动中的消息
    private boolean handleTouchMove(MotionEvent event) {
        boolean result = false;
        WordInfo wordByTouchPos = getWordAt((int) event.getX(), (int) event.getY());
        if (selecting) {
            startWord.setWordInfo(wordByTouchPos);
            WordInfo adjacent = getAdjacentWord(wordByTouchPos, true);
            endWord.setWordInfo(adjacent);
            updateSelection();
            invalidate();
            menu.setNoteText("");
        }
        else {
            if (selectedHandle == 2) {
                endWord.setWordInfo(wordByTouchPos);
                // The y values compared here are line tops written by getWordAtX, so this test
                // checks whether the end is on or above the start's line.
                if (endWord.y <= startWord.y) {
                    WordInfo limit = getAdjacentWord(startWord, true);
                    if (endWord.x < limit.x || endWord.isFirst()) {
                        endWord.setWordInfo(limit);
                    }
                }
                if (endWord.y < startWord.y) {
                    // An end dragged above the start line is kept on the start line, at the word
                    // under the finger's x.
                    WordInfo lineWord = getWordAtX(startWord.getLineIndex(), (int) event.getX());
                    endWord.setWordInfo(lineWord);
                }
            }
            else if (selectedHandle == 1) {
                startWord.setWordInfo(wordByTouchPos);
                if (endWord.y <= startWord.y) {
                    WordInfo limit = getAdjacentWord(endWord, false);
                    if (startWord.x > limit.x || startWord.isLast()) {
                        startWord.setWordInfo(limit);
                    }
                }
                if (endWord.y < startWord.y) {
                    WordInfo lineWord = getWordAtX(endWord.getLineIndex(), (int) event.getX());
                    startWord.setWordInfo(lineWord);
                }
            }
            updateSelection();
            invalidate();
            result = true;
        }
        return result;
    }

    // 笔记字符校正用算法
    private WordInfo getAdjacentWord(WordInfo word, boolean hasMore) {
        WordInfo result = null;
        if (pageInfo != null) {
            int line = word.getLineIndex();
            int wordIndex = word.index;
            WordInfo[] lineWords = pageInfo.lines[line].words;
            if (hasMore) {
                wordIndex = wordIndex + 3;
                wordIndex = Math.min(wordIndex, lineWords.length - 1);
                result = lineWords[wordIndex];
            }
            else {
                wordIndex = wordIndex - 3;
                wordIndex = Math.max(0, wordIndex);
                result = lineWords[wordIndex];
            }
        }
        return result;
    }

    public int getSelectedHandle() {
        return selectedHandle;
    }

    // 最后放开事件处理
    public boolean onTouchUp(MotionEvent event) {
        // finishSelection resets selectedHandle only in note mode, so it is cleared here in every
        // case.
        finishSelection();
        selectedHandle = 0;
        return true;
    }

    // 关闭笔记用
    public void dismissNote() {
        menu.dismiss();
        drawNoteMode = false;
        dismissed = false;
        invalidate();
        if (actionListener != null)
            actionListener.onNoteModeChanged(false);
        noteInfo.init();
    }

    // 返回当前笔记游标编号
    private int getHandleAt(float x, float y) {
        int result = 0;
        boolean start = startHandleRect.contains(x, y);
        if (endHandleRect.contains(x, y))
            result = 2;
        else if (start)
            result = 1;
        return result;
    }

    // 返回指定坐标的WordInfo
    public WordInfo getWordAt(int px, int py) {
        WordInfo result = null;
        if (pageInfo != null) {
            LineInfo lineInfo = getLineAt(py, false);
            if (lineInfo != null)
                result = getWordAtX(lineInfo.index, px);
            else
                Log.e("testNote", "verify Point Word: return LineInfo is null.");
        }
        return result;
    }

    // 返回指定行纵向间隙
    private int getGapAbove(int lineIndex) {
        int rt = 0;
        if (pageInfo != null) {
            if (lineIndex >= 1) {
                lineIndex = Math.min(lineIndex, pageInfo.lines.length - 1);
                LineInfo lastLineInfo = pageInfo.lines[lineIndex];
                LineInfo priorLineInfo = pageInfo.lines[lineIndex - 1];
                rt = lastLineInfo != null && priorLineInfo != null ? lastLineInfo.y - priorLineInfo.y
                        - priorLineInfo.Height : 0;
            }
        }
        return rt;
    }

    // 返回指定行下纵向间隙
    private int getGapBelow(int lineIndex) {
        int rt = 0;
        if (pageInfo != null) {
            if (lineIndex < pageInfo.lines.length - 1) {
                lineIndex = Math.max(0, lineIndex);
                LineInfo priorLineInfo = pageInfo.lines[lineIndex];
                LineInfo lastLineInfo = pageInfo.lines[lineIndex + 1];
                rt = lastLineInfo != null && priorLineInfo != null ? lastLineInfo.y - priorLineInfo.y
                        - priorLineInfo.Height : 0;
            }
        }
        return rt;
    }

    // 返回指定行的X坐标
    private int getLineStartX(int lineIndex) {
        int result = 0;
        WordInfo word = getLineEdgeWord(lineIndex, false);
        result = word != null ? word.getLineIndex() == startWord.getLineIndex() ? startWord.x : word.x : 0;
        return result;
    }

    // 返回指定行的上一行X坐标
    private int getPrevLineX(int lineIndex) {
        return getLineStartX(lineIndex - 1);
    }

    // 返回指定行的下一行X坐标
    private int getNextLineX(int lineIndex) {
        return getLineStartX(lineIndex + 1);
    }

    // 返回指定行的上一行最后一个单字符WordInfo
    private WordInfo getPrevLineLastWord(int lineIndex) {
        return getLastWordOfLine(lineIndex - 1);
    }

    // 返回指定行的下一行最后一个单字符WordInfo
    private WordInfo getNextLineLastWord(int lineIndex) {
        WordInfo wordInfo = getLineEdgeWord(lineIndex + 1, true);
        if (wordInfo != null && wordInfo.getLineIndex() == endWord.getLineIndex())
            wordInfo = endWord;
        return wordInfo;
    }

    // 返回指定行最后一个单字符WordInfo
    private WordInfo getLastWordOfLine(int lineIndex) {
        WordInfo lastWord = null;
        if (pageInfo != null) {
            lineIndex = Math.min(lineIndex, pageInfo.lines.length - 1);
            lineIndex = Math.max(0, lineIndex);
            LineInfo lineInfo = pageInfo.lines[lineIndex];
            if (lineInfo != null) {
                lastWord = lineInfo.words[lineInfo.words.length - 1];
                lastWord.y = lineInfo.y;
            }
        }
        return lastWord;
    }

    // 返回指定行第一个(或最后一个)字符WordInfo
    private WordInfo getLineEdgeWord(int lineIndex, boolean isEndWord) {
        WordInfo wordInfo = null;
        if (pageInfo != null) {
            lineIndex = Math.min(lineIndex, pageInfo.lines.length - 1);
            lineIndex = Math.max(0, lineIndex);
            LineInfo lineInfo = pageInfo.lines[lineIndex];
            if (lineInfo != null) {
                int index = isEndWord ? lineInfo.words.length - 1 : 0;
                wordInfo = lineInfo.words[index];
                wordInfo.y = lineInfo.y;
            }
        }
        return wordInfo;
    }

    // 返回当前坐标Y值的LineInfo实例
    private LineInfo getLineAt(int py, boolean isStart) {
        LineInfo lineInfo = null;
        if (pageInfo != null) {
            // Touch y becomes relative to the page text.
            py -= marginTop;
            int lineCount = pageInfo.lines.length;
            int i;
            for (i = 0; i < lineCount; ++i) {
                lineInfo = pageInfo.lines[i];
                if (i == 0) {
                    if (lineCount <= 1)
                        break;
                    int gap = pageInfo.lines[i + 1].y - lineInfo.y - lineInfo.Height;
                    if (isStart) {
                        if (py <= lineInfo.y || py > lineInfo.y + lineInfo.Height + gap / 2)
                            continue;
                        else
                            break;
                    }
                    else {
                        int lastLine = lineInfo.y + lineInfo.Height;
                        if (py > lastLine + gap / 2)
                            continue;
                        break;
                    }
                }
                else if (i == lineCount - 1) {
                    int gap = lineInfo.y - pageInfo.lines[i - 1].y + pageInfo.lines[i - 1].Height;
                    if (py > lineInfo.y - gap / 2) {
                        if (!isStart) {
                            break;
                        }
                        else {
                            if (py <= lineInfo.y + lineInfo.Height)
                                break;
                        }
                    }

                    continue;
                }
                else {
                    int gap = pageInfo.lines[i + 1].y - lineInfo.y - lineInfo.Height;
                    int gapBefore = lineInfo.y - pageInfo.lines[i - 1].y + pageInfo.lines[i - 1].Height;
                    if (py <= lineInfo.y - gapBefore / 2)
                        continue;
                    else if (py > lineInfo.y + lineInfo.Height + gap / 2)
                        continue;
                    else
                        break;
                }
            }
            // 没有匹配的行
            if (i >= lineCount)
                return null;

            return lineInfo;
        }
        return null;
    }

    // 返回指定行中X坐标处的WordInfo实例
    private WordInfo getWordAtX(int lineIndex, int px) {
        WordInfo wordInfo = null;
        if (pageInfo != null) {
            px -= marginLeft;
            lineIndex = Math.max(0, Math.min(lineIndex, pageInfo.lines.length - 1));
            WordInfo[] words = pageInfo.lines[lineIndex].words;
            int i;
            for (i = 0; i < words.length; ++i) {
                wordInfo = words[i];
                if (i == 0) {
                    if (words.length <= 1)
                        break;
                    int nextWordGap = words[i + 1].x - wordInfo.x - wordInfo.width;
                    if (px <= wordInfo.x + wordInfo.width + nextWordGap / 2)
                        break;
                    else
                        continue;
                }
                else if (i == words.length - 1) {
                    int preWordGap = wordInfo.x - words[i - 1].x - words[i - 1].width;
                    if (px < wordInfo.x - preWordGap / 2)
                        continue;
                    else
                        break;
                }
                else {
                    int preWordGap = wordInfo.x - words[i - 1].x - words[i - 1].width;
                    int nextWordGap = words[i + 1].x - wordInfo.x - wordInfo.width;
                    if (px < wordInfo.x - preWordGap / 2 || px > wordInfo.x + wordInfo.width + nextWordGap / 2)
                        continue;
                    else
                        break;
                }
            }
            // 没有匹配的字符
            if (i >= words.length)
                wordInfo = null;
            // The matched word's y is set to its line's y, which the handle-drag comparisons rely
            // on.
            if (wordInfo != null)
                wordInfo.y = pageInfo.lines[lineIndex].y;
            else
                Log.d("testNote", "getWordIndexInTouchLine: word is null. lineIdx =" + lineIndex + ", x =" + px);
        }
        return wordInfo;
    }

    // 返回指定行不为空格的一个WordInfo
    public WordInfo getFirstNonBlankWord(int lineIndex) {
        if (pageInfo != null) {
            lineIndex = lineIndex > pageInfo.lines.length - 1 ? pageInfo.lines.length - 1 : lineIndex;
            WordInfo[] words = pageInfo.lines[lineIndex].words;
            WordInfo word;
            for (int i = 0; i < words.length; ++i) {
                word = words[i];
                if (!word.toWord().trim().equals(""))
                    return word;
            }
            return null;
        }
        else
            return new WordInfo();
    }

    // 返回被选NoteInfo实例的字符串
    private String getSelectedString() {
        String rt = "";
        int offset_S = noteInfo.getOffset_S();
        int offset_E = noteInfo.getOffset_E();
        int lineIndex_S = noteInfo.getLineIndex_S();
        int lineIndex_E = noteInfo.getLineIndex_E();
        for (int i = lineIndex_S; i <= lineIndex_E; i++) {
            LineInfo lineInfo = pageInfo.lines[i];
            if (i == lineIndex_S) {
                int start = lineInfo.words[lineInfo.words.length - 1].offset;
                if (lineIndex_E == lineIndex_S)
                    start = offset_E;
                rt = lineInfo.getLineSubString(offset_S, start);
            }
            else if (i == lineIndex_E) {
                rt += lineInfo.getLineSubString(0, offset_E);
            }
            else {
                rt += lineInfo.toLineWord();
            }
        }
        return rt;
    }

    // 结束选择，弹出编辑笔记菜单
    public void finishSelection() {
        if (drawNoteMode) {
            menu.hideMagnifier();
            selecting = false;
            dismissed = true;
            menu.showMenu(this, 0, -1);
            this.selectedHandle = 0;
        }
    }

    // 设定是否启动绘制笔记模式
    public void setDrawNoteMode(boolean drawNoteMode) {
        this.drawNoteMode = drawNoteMode;
    }

    // 当前显示信息设定
    public void setPageInfo(PageWordInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    // 设置当前页面显示offset值，影响x轴的坐标
    public void setMarginLeft(int marginX) {
        this.marginLeft = marginX;
    }

    // 设置当前页面显示offset值，影响Y轴的坐标
    public void setMarginTop(int marginY) {
        // Adds the same 3 pixels as the field's default, so for example 10 becomes 13.
        this.marginTop = marginY + 3;
    }

    // 设定NoteMatcher笔记处理接口
    public void setNoteProvider(NoteMatcher prov) {
        this.noteProvider = prov;
    }

    /**
     * Uses the android.text ClipboardManager, whose setText replaces the clipboard contents.
     */
    private void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    private void sendSelectedNote() {
        String text = getSelectedString();
        if (text != null) {
            menu.shareText(text);
        }
    }

    private NoteActionListener actionListener;

    public void setActionListener(NoteActionListener act) {
        actionListener = act;
    }

    // 处理编辑笔记菜单的点击
    @Override
    public void menuTapConfirmed(int page, int type, int color, int style) {
        try {
            switch (type) {
                case 0:// 复制
                    copyToClipboard(getSelectedString());
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    dismissNote();
                    break;
                case 1:
                    noteProvider.matchNote(noteInfo, type, 0);
                    dismissNote();
                    break;
                case 2:// 笔记
                    String tag = noteInfo.getNoteTag();
                    menu.setNoteText(tag);
                    break;
                case 3:
                    sendSelectedNote();
                    break;
                case 5:
                    noteProvider.matchNote(noteInfo, type, style);
                    dismissNote();
                    break;
                case 6:
                    noteProvider.matchNote(noteInfo, type, 0);
                    dismissNote();
                    break;
            }
        } catch (Exception e) {
            Log.e("UserNote", "menuTapConfirmed Error: " + e.toString());
        }
    }

    // 保存输入的笔记内容
    @Override
    public void noteTextConfirmed(int page, String text) {
        if (!text.equals("")) {
            noteInfo.setNoteTag(text);
            noteProvider.matchNote(noteInfo, 2, 0);// 笔记
            dismissNote();
        }
    }

    /**
     * Adopts the caller's NoteInfo object, so later drawSelection calls write their end words into
     * it, then finds the matching words on this page.
     */
    public void setNoteInfo(NoteInfo note) {
        this.noteInfo = note;
        setBeginWord(note);
        setEndWord(note);
    }

    /**
     * Scans forward for the first word at or after the note's start, comparing contentID first and
     * then offset. For example, with s_contentID 7 and s_offset 12, words (7, 10) then (7, 12)
     * select (7, 12). If no word qualifies, startWord is left unchanged.
     */
    public void setBeginWord(NoteInfo note) {
        for (int i = 0; i < pageInfo.lineCount(); i++) {
            LineInfo line = pageInfo.lines[i];
            for (int j = 0; j < line.words.length; j++) {
                WordInfo word = line.words[j];
                if (note.s_contentID < word.contentID) {
                    startWord.setWordInfo(word);
                    return;
                }
                else if (note.s_contentID == word.contentID) {
                    if (note.s_offset <= word.offset) {
                        startWord.setWordInfo(word);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scans backward for the last word at or before the note's end, using the same
     * contentID-then-offset order.
     */
    public void setEndWord(NoteInfo note) {
        for (int i = pageInfo.lineCount() - 1; i >= 0; i--) {
            LineInfo line = pageInfo.lines[i];
            for (int j = line.words.length - 1; j >= 0; j--) {
                WordInfo word = line.words[j];
                if (note.e_contentID > word.contentID) {
                    endWord.setWordInfo(word);
                    return;
                }
                else if (note.e_contentID == word.contentID) {
                    if (note.e_offset >= word.offset) {
                        endWord.setWordInfo(word);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Opens an existing note: the words are placed, the start touch area and menu anchor are
     * updated, and the menu is shown. It does not turn on note mode or request a redraw.
     */
    public void showNote(NoteInfo note) {
        setNoteInfo(note);
        menu.hideMagnifier();
        updateSelection();
        menu.showMenu(this, 1, 20);
    }
}
