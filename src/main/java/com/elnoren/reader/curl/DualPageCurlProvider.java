/*
 * Drives a two-page spread for the page-curl view. It keeps a cache of page bitmaps from three
 * pages before curPos to four after, and fills it either by page number or by stepping the book
 * manager forward and back from neighbours already cached. It pairs bitmaps into BitmapInfos for
 * the front and back of each turning leaf. A page turn moves curPage and curPos by two, and then
 * wakeLoader and startLoadThread let background threads fill and refresh the spread. A note edit
 * goes through the book manager, and any bitmap it returns replaces the cached page.
 */
package com.elnoren.reader.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BitmapInfos;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.CurPageNotes;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;

import java.util.HashSet;
import java.util.Set;

public class DualPageCurlProvider extends CurlBitmapProvider
{
  public DualPageCurlProvider(Context context)
  {
    super(context);
  }

  /**
   * Load types 1 and 3 fetch by page number through loadPagesByNumber. Other types step outward from
   * already cached neighbours. Sets ready once done.
   */
  @Override
  protected synchronized void loadDirectionalPages()
  {
    // Holding the manager lock keeps this pass's chain of next and previous page requests from
    // mixing with those in moveAndGetBitmapInfo and loadAdjacentPages, which take the same lock.
    synchronized (this.bookManager)
    {
      int status = this.bookManager.getStatus();
      if ((status != 1) && (status != 3))
      {
        // direction 0 means no turn has happened since the last jump, because preparePagesWithInfo
        // resets it. Only in that case is the current page itself fetched here.
        if (this.direction == 0)
        {
          if (!hasCachedPage(this.curPos))
          {
            Bitmap bitmap;
            // Outside record mode and with no record info, the manager's current page is used;
            // otherwise the default bookmark bitmap for bookPagesInfo is used.
            if ((this.bookPagesInfo == null) && (!this.recordMode))
              bitmap = this.bookManager.getCurrentPageBitmap();
            else
              bitmap = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
            int pageNum = this.bookManager.getCurrentPageNum();
            boolean hasPageInfo = this.bookManager.hasPageInfoFile();
            // When a page info file exists, the manager's page number replaces the provider's
            // position. While no total page count is known, that page also becomes minPage.
            if ((pageNum != this.curPage) && (hasPageInfo))
            {
              this.curPos = pageNum;
              this.curPage = pageNum;
              if (this.totalPages < 1)
                this.minPage = pageNum;
            }
            if (bitmap != null)
              cachePageBitmap(bitmap, this.curPos);
          }
          // The order matters because each preloadAdjacent step loads only when its neighbour
          // nearer curPos is already cached; e.g. pos+2 needs pos+1.
          boolean loaded = preloadAdjacent(1, false);
          preloadAdjacent(1, true);
          // The non-short-circuit | makes the pos+2 load run even when pos-1 already loaded. A new
          // pos-1 or pos+2 page starts a refresh thread, but only while curPos still equals
          // curPage.
          boolean refresh = loaded | preloadAdjacent(2, true);
          if ((this.curPos == this.curPage) && (refresh))
            startLoadThread("load-n(pos-1)");
        }
        else
        {
          preloadAdjacent(1, false);
          preloadAdjacent(1, true);
          preloadAdjacent(2, true);
        }
        // The outer pages come next in the order pos+3, pos+4, pos-2, pos-3, and each is chained
        // on the page nearer curPos.
        preloadAdjacent(3, true);
        preloadAdjacent(4, true);
        preloadAdjacent(2, false);
        preloadAdjacent(3, false);
        this.lastDirection = this.direction;
      }
      else
      {
        loadPagesByNumber();
      }
    }
    // ready is set even when nothing was loaded. In unbounded mode BitmapLoadThread waits for this
    // flag and clears it.
    this.ready = true;
  }

  @Override
  protected void loadPagesByNumber()
  {
    // Only right after a jump, when direction is 0, is curPos itself fetched. The neighbours below
    // are filled in every case.
    if (this.direction == 0)
    {
      logDebug("load-Bitmap", "1.0 pos = " + this.curPos + ", curPage =" + this.curPage + ", open =" + this.jumpByRecord);
      // Plain mode fetches curPos by number. Record mode or a jump by record uses the bookmark
      // bitmap, which can move curPos and curPage to the manager's page number.
      if ((!this.recordMode) && (!this.jumpByRecord))
      {
        if (!hasCachedPage(this.curPos))
        {
          Bitmap bitmap = this.bookManager.getPageBitmap(this.curPos);
          if (bitmap != null)
            cachePageBitmap(bitmap, this.curPos);
        }
      }
      else
      {
        Bitmap bitmap;
        if (this.bookPagesInfo != null)
        {
          bitmap = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
          int pageNum = this.bookManager.getCurrentPageNum();
          boolean hasPageInfo = this.bookManager.hasPageInfoFile();
          if ((pageNum != this.curPos) && (hasPageInfo))
          {
            this.curPos = pageNum;
            this.curPage = pageNum;
          }
        }
        else
        {
          bitmap = this.bookManager.getPageBitmap(this.curPos);
        }
        if ((!hasCachedPage(this.curPos)) && (bitmap != null))
          cachePageBitmap(bitmap, this.curPos);
      }
    }
    // refresh becomes 1 when pos-1 loads while curPos is above minPage+2, or whenever pos+2 loads;
    // e.g. with minPage 0, loading pos-1 at curPos 2 gives no refresh, but at curPos 3 it does.
    int refresh = 0;
    if (!hasCachedPage(-1 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(-1 + this.curPos);
      if (bitmap != null)
      {
        cachePageBitmap(bitmap, -1 + this.curPos);
        if (this.curPos > 2 + this.minPage)
          refresh = 1;
      }
    }
    if (!hasCachedPage(1 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(1 + this.curPos);
      if (bitmap != null)
        cachePageBitmap(bitmap, 1 + this.curPos);
    }
    if (!hasCachedPage(2 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(2 + this.curPos);
      if (bitmap != null)
      {
        cachePageBitmap(bitmap, 2 + this.curPos);
        refresh = 1;
      }
    }
    // The refresh is requested before the far pages pos-2, pos-3, pos+3 and pos+4 are fetched.
    if ((refresh != 0) && (this.curPos == this.curPage))
      startLoadThread("load-(pos-1)");
    if (!hasCachedPage(-2 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(-2 + this.curPos);
      if (bitmap != null)
        cachePageBitmap(bitmap, -2 + this.curPos);
    }
    if (!hasCachedPage(-3 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(-3 + this.curPos);
      if (bitmap != null)
        cachePageBitmap(bitmap, -3 + this.curPos);
    }
    if (!hasCachedPage(3 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(3 + this.curPos);
      if (bitmap != null)
        cachePageBitmap(bitmap, 3 + this.curPos);
    }
    if (!hasCachedPage(4 + this.curPos))
    {
      Bitmap bitmap = this.bookManager.getPageBitmap(4 + this.curPos);
      if (bitmap != null)
        cachePageBitmap(bitmap, 4 + this.curPos);
    }
  }

  /**
   * Jumps to page pageIdx and sets the page bounds before loading. Partial load gives a window
   * of ±5, e.g. target 20 gives 15..25.
   */
  @Override
  public void preparePagesWithInfo(int type, int pageIdx, boolean openFlag, BookPagesInfo bi)
  {
    logDebug("goto-Page", "provider goto page start.");
    this.recordMode = false;
    this.jumpByRecord = openFlag;
    int status = this.bookManager.getStatus();
    if (this.bookManager.isReady())
    {
      this.minPage = (pageIdx - 5);
      this.maxPage = (pageIdx + 5);
    }
    else if (((this.bookType != 101) && (this.bookType != 102)) || (status == 1) || (status == 3))
    {
      // This branch is reached for book types other than 101 and 102, or for load status 1 or 3.
      // maxPage becomes totalPages, and minPage moves to the target only while no total is known.
      if (this.totalPages < 1)
        this.minPage = pageIdx;
      this.maxPage = this.totalPages;
    }
    else
    {
      // For book types 101 and 102 in other states, only the lower bound moves and maxPage keeps
      // its old value.
      this.minPage = pageIdx;
    }
    this.pageType = type;
    setPagePosition(pageIdx, openFlag, false);
    if ((openFlag) && ((this.bookType == 101) || (this.bookType == 102)))
    {
      // gotoing blocks a second jump by record while one is running. The early return also skips
      // the loader start and the resets below.
      if (this.gotoing)
        return;
      this.gotoing = true;
      this.bookPagesInfo = bi;
      Bitmap bitmap;
      if (this.bookPagesInfo != null)
        bitmap = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
      else
        bitmap = this.bookManager.getCurrentPageBitmap();
      int pageNum = this.bookManager.getCurrentPageNum();
      boolean hasPageInfo = this.bookManager.hasPageInfoFile();
      if ((pageNum != this.curPos) && (hasPageInfo))
      {
        this.curPos = pageNum;
        this.curPage = pageNum;
      }
      if ((!hasCachedPage(this.curPos)) && (bitmap != null))
        cachePageBitmap(bitmap, this.curPos);
      Bitmap nextBitmap = this.bookManager.getNextPageBitmapWithFlag(true);
      if ((nextBitmap != null) && (!hasCachedPage(1 + this.curPos)))
        cachePageBitmap(nextBitmap, 1 + this.curPos);
    }
    else
    {
      // The manager's output size is the page width minus the right shadow plus one, by the height
      // plus one; e.g. width 600, shadow 20 and height 800 give 581 by 801.
      this.bookManager.setMaxSize(-this.rightShadowWidth + this.pageWidth + 1, 1 + this.pageHeight);
      Bitmap bitmap = this.bookManager.getPageBitmap(this.curPos);
      if ((!hasCachedPage(this.curPos)) && (bitmap != null))
        cachePageBitmap(bitmap, this.curPos);
      Bitmap nextBitmap = this.bookManager.getNextPageBitmapWithFlag(true);
      if ((nextBitmap != null) && (!hasCachedPage(1 + this.curPos)))
        cachePageBitmap(nextBitmap, 1 + this.curPos);
    }
    // Resetting direction to 0 makes the loaders here treat their next pass as a fresh jump and
    // fetch curPos itself.
    this.gotoing = false;
    this.direction = 0;
    this.pendingDelta = 0;
    startLoader();
    setCurPageClamped(this.curPos);
    this.lastPos = this.curPage;
    notifyCurrentPage();
    // needsReload and the cleared released flag let ImgLoadThread leave its wait and run a pass
    // even when curPos equals lastLoadedPos.
    this.needsReload = true;
    this.released = false;
    wakeLoader();
    startLoadThread("goto-Page");
  }

  @Override
  public BitmapInfo turnBack()
  {
    // The method steps back two pages and returns null when moveAndGetBitmapInfo finds no bitmap.
    // Otherwise it pairs that bitmap with the parent's previous page.
    BitmapInfo curl = moveAndGetBitmapInfo(104, 2);
    BitmapInfos pair;
    if (curl == null)
    {
      pair = null;
    }
    else
    {
      // The super. calls use the parent's getters, not the pair-building overrides below.
      BitmapInfo back = super.getPreviousBitmapInfo("Left-front");
      pair = new BitmapInfos(curl, back);
    }
    return pair;
  }

  @Override
  public BitmapInfo turnForward()
  {
    // The bitmap at the new position is not used. The pair comes from the parent's next getter and
    // its forward-by-two getter, and the result is null when the next page is missing.
    moveAndGetBitmapInfo(106, 2);
    BitmapInfo front = super.getNextBitmapInfo("Right-Right-front");
    BitmapInfos pair;
    if (front == null)
    {
      pair = null;
    }
    else
    {
      BitmapInfo back = super.getBitmapInfoForward(2);
      pair = new BitmapInfos(front, back);
    }
    return pair;
  }

  @Override
  public BitmapInfo getCurrentBitmapInfo(String tag)
  {
    // Unlike turnBack and turnForward, this method never returns null itself; it always wraps both
    // halves.
    BitmapInfo front = super.getCurrentBitmapInfo(tag);
    BitmapInfo back = super.getPreviousBitmapInfo("Left-back");
    return new BitmapInfos(front, back);
  }

  @Override
  public BitmapInfo getPreviousBitmapInfo(String tag)
  {
    BitmapInfo front = super.getBitmapInfoBack(2);
    BitmapInfo back = super.getBitmapInfoBack(3);
    return new BitmapInfos(front, back);
  }

  @Override
  public BitmapInfo getNextBitmapInfo(String tag)
  {
    BitmapInfo front = super.getNextBitmapInfo("Right-front");
    BitmapInfo back = super.getBitmapInfoForward(2);
    return new BitmapInfos(front, back);
  }

  @Override
  public BitmapInfo getSpreadInfo(int spread)
  {
    // Spread n maps to forward offsets 2n-1 and 2n; e.g. spread 1 gives 1 and 2, and spread 3
    // gives 5 and 6.
    BitmapInfo front = super.getBitmapInfoForward(spread * 2 - 1);
    BitmapInfo back = super.getBitmapInfoForward(spread * 2);
    return new BitmapInfos(front, back);
  }

  @Override
  public void trimCache(int direction)
  {
    logCache(false);
    // Trimming runs only when the cache exists and holds at least one entry.
    if ((this.bitmapCache != null) && (this.bitmapCache.size() >= 1))
    {
      Set<Integer> keys = new HashSet<Integer>();
      // Keys are copied first, so the cache can change during recycleCacheAt without disturbing the
      // iteration.
      keys.addAll(this.bitmapCache.keySet());
      // keep only the pages around the current one
      for (Integer key : keys)
      {
        int position = key;
        // The kept window is curPage-3 through curPage+4, the same range the loaders fill; e.g.
        // curPage 10 keeps pages 7 through 14.
        if ((position != this.curPage) && (position != -1 + this.curPage) && (position != -2 + this.curPage) && (position != -3 + this.curPage) && (position != this.curPage + 1) && (position != this.curPage + 2) && (position != this.curPage + 3) && (position != this.curPage + 4))
          recycleCacheAt(position);
      }
      System.gc();
      System.gc();
      logCache(false);
    }
  }

  @Override
  public boolean hasPageBefore()
  {
    return (!this.disabled) && (!this.unbounded ? this.curPage > this.minPage : this.curPage > this.minPage);
  }

  @Override
  public boolean hasSpreadAfter()
  {
    boolean hasAfter = false;
    if (!this.disabled)
    {
      if (!this.unbounded)
      {
        // With maxPage 0 the cache decides: the result is true only if curPage+2 is already
        // cached.
        if (this.maxPage == 0)
          return hasCachedPage(2 + this.curPage);
        // Otherwise there is no spread after maxPage-1; e.g. with maxPage 10, curPage 9 gives
        // false and curPage 8 gives true. Unbounded mode skips both checks, and a disabled
        // provider always gets false.
        if (this.curPage >= -1 + this.maxPage)
          return hasAfter;
      }
      hasAfter = true;
    }
    return hasAfter;
  }

  @Override
  public boolean hasPageAfter()
  {
    // Unlike hasSpreadAfter, this ignores disabled; e.g. with maxPage 10 it is true up to curPage
    // 8.
    return (this.unbounded) || (this.curPage < this.maxPage - 1);
  }

  @Override
  public void setCurrentPage(int curlState)
  {
    // curlState 2 moves back one spread and 1 moves forward one spread. Any other value only
    // clamps and wakes the loader.
    if (curlState == 2)
    {
      this.curPos -= 2;
      this.curPage -= 2;
    }
    else if (curlState == 1)
    {
      this.curPos = (2 + this.curPos);
      this.curPage = (2 + this.curPage);
    }
    // curPos is capped at maxPage unless unbounded and never goes below minPage-1, while curPage
    // is left as is; e.g. minPage 0 with curPos and curPage 0 and state 2 gives curPos -1 and
    // curPage -2.
    if ((this.curPos > this.maxPage) && (!this.unbounded))
      this.curPos = this.maxPage;
    this.curPos = Math.max(-1 + this.minPage, this.curPos);
    wakeLoader();
  }

  /**
   * Loads the single page at distance from curPos. It first calls syncRecordsAt on the cached
   * neighbour nearer curPos, then asks the manager for its next or previous page, and returns true
   * only when a bitmap is cached. Going forward needs curPos+distance-1 cached, the target
   * missing, and curPage at most maxPage-distance unless maxPage is 0; e.g. maxPage 10 with
   * distance 2 loads only while curPage is 8 or less. Going backward needs curPos-distance+1
   * cached, the target missing, and curPos at least minPage+distance.
   */
  private boolean preloadAdjacent(int distance, boolean forward)
  {
    if (forward)
    {
      if ((hasCachedPage(-1 + (distance + this.curPos))) && (!hasCachedPage(distance + this.curPos)) && (((this.maxPage > 0) && (this.curPage <= -distance + this.maxPage)) || (this.maxPage == 0)))
      {
        syncRecordsAt(-1 + (distance + this.curPos), true);
        Bitmap bitmap = this.bookManager.getNextPageBitmapWithFlag(true);
        if (bitmap != null)
        {
          cachePageBitmap(bitmap, distance + this.curPos);
          return true;
        }
      }
    }
    else if ((hasCachedPage(1 + (this.curPos - distance))) && (!hasCachedPage(this.curPos - distance)) && (this.curPos >= distance + this.minPage))
    {
      syncRecordsAt(1 + (this.curPos - distance), true);
      Bitmap bitmap = this.bookManager.getPrevPageBitmapWithFlag(true);
      if (bitmap != null)
      {
        cachePageBitmap(bitmap, this.curPos - distance);
        return true;
      }
    }
    return false;
  }

  private boolean loadPageInfo(PageInfo pi)
  {
    // Unlike preloadAdjacent, maxPage 0 gets no special case here, so only pages numbered 0 or
    // less pass the range check. The method returns true only when a bitmap was fetched and
    // cached.
    if ((pi.pageNo >= this.minPage) && (pi.pageNo <= this.maxPage) && (!hasCachedPage(pi.pageNo)))
    {
      Bitmap bitmap = this.bookManager.loadPageBitmap(pi);
      if (bitmap != null)
      {
        cachePageBitmap(bitmap, pi);
        return true;
      }
    }
    return false;
  }

  @Override
  public BitmapInfo getBitmapInfoForSize(int width, int height)
  {
    // The background is one pixel larger each way than asked.
    int w = width + 1;
    int h = height + 1;
    // The background is rebuilt when it is missing, when its width differs or when the color index
    // changed. Height is not compared.
    if ((this.curBitmapInfo == null) || (this.curBitmapInfo.getWidth() != w) || (this.lastColorIndex != this.colorIndex))
    {
      if (this.curBitmapInfo != null)
      {
        this.curBitmapInfo.recycle();
        this.curBitmapInfo = null;
      }
      Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
      bmp.eraseColor(this.eraseColor);
      // Shadows are drawn only for color index 0; other indexes get the plain erase color.
      if (this.colorIndex == 0)
      {
        Canvas canvas = new Canvas(bmp);
        if (this.leftShadow != null)
          canvas.drawBitmap(this.leftShadow, new Rect(0, 0, this.leftShadowWidth, this.leftShadow.getHeight()), new Rect(0, 0, this.rightShadowWidth, h), this.paint);
        if (this.rightShadow != null)
          canvas.drawBitmap(this.rightShadow, null, new Rect(w - this.rightShadowWidth, 0, w, h), this.paint);
        if (this.topShadow != null)
          canvas.drawBitmap(this.topShadow, null, new Rect(this.rightShadowWidth, 0, w - this.rightShadowWidth, this.topShadowHeight * h / 976), this.paint);
        if (this.bottomShadow != null)
          canvas.drawBitmap(this.bottomShadow, null, new Rect(this.rightShadowWidth, h - this.bottomShadowHeight * h / 976, w - this.rightShadowWidth, h), this.paint);
      }
      this.curBitmapInfo = new BitmapInfo(bmp, null, 0);
      this.lastColorIndex = this.colorIndex;
    }
    return this.curBitmapInfo;
  }

  @Override
  protected BitmapInfo moveAndGetBitmapInfo(int direct, int step)
  {
    BitmapInfo bi;
    synchronized (this.bookManager)
    {
      // 104 turns back by step and stops at minPage-1; e.g. minPage 0, curPage 1 and step 2 give
      // -1. 106 turns forward and stops at maxPage unless unbounded. Any other value only fetches
      // again.
      if (direct == 104)
      {
        this.direction = -1;
        this.curPage = Math.max(-1 + this.minPage, this.curPage - step);
        this.curPos = this.curPage;
      }
      else if (direct == 106)
      {
        this.direction = 1;
        this.curPage = (step + this.curPage);
        if ((this.curPage > this.maxPage) && (!this.unbounded))
          this.curPage = this.maxPage;
        this.curPos = this.curPage;
      }
      // The position fields are set before wakeLoader, so a loader that reads curPos after waking
      // sees the new position.
      this.lastPos = this.curPos;
      this.directionHandled = 0;
      wakeLoader();
      bi = getBitmapInfoInternal(-1, true);
      // Only when nothing is ready and no load thread is running is the loading sign shown and
      // the position logged.
      if ((bi == null) && (this.curPage >= this.minPage) && (!this.loadBlocked))
      {
        showLoading(0);
        startLoadThreadAt("getCurlBitmap," + this.direction + ", " + this.curPos, this.curPos);
      }
    }
    return bi;
  }

  @Override
  protected void loadAdjacentPages()
  {
    synchronized (this.bookManager)
    {
      // One PageInfo is reused, with pageNo changed before each load. The order matches
      // loadPagesByNumber, with a refresh after a new pos-1 or pos+2 page.
      PageInfo pi = new PageInfo(this.pageType, this.curPos);
      pi.pageNo = this.curPos;
      loadPageInfo(pi);
      pi.pageNo = (-1 + this.curPos);
      boolean loadedBefore = false;
      if (loadPageInfo(pi))
        loadedBefore = true;
      pi.pageNo = (1 + this.curPos);
      loadPageInfo(pi);
      pi.pageNo = (2 + this.curPos);
      // refresh is seeded from the pos-1 result before the pos+2 call, so that load always runs.
      boolean refresh = loadedBefore;
      if (loadPageInfo(pi))
        refresh = true;
      if ((this.curPos == this.curPage) && (refresh))
        startLoadThread("load-n(pos-1|+2)");
      pi.pageNo = (-2 + this.curPos);
      loadPageInfo(pi);
      pi.pageNo = (-3 + this.curPos);
      loadPageInfo(pi);
      pi.pageNo = (3 + this.curPos);
      loadPageInfo(pi);
      pi.pageNo = (4 + this.curPos);
      loadPageInfo(pi);
    }
    this.lastDirection = this.direction;
  }

  @Override
  protected Bitmap createPageBitmap(int width, int height)
  {
    Bitmap bitmap = null;
    // A failed allocation returns null after two gc requests when it is an OutOfMemoryError. Any
    // other Throwable returns bitmap as it stands, which is null if createBitmap itself threw.
    try
    {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bitmap.eraseColor(this.eraseColor);
    }
    catch (Throwable ex)
    {
      if ((ex instanceof OutOfMemoryError))
      {
        System.gc();
        System.gc();
        return null;
      }
      return bitmap;
    }
    // The spread is built only when curPage has a bitmap; otherwise the blank erase-colored bitmap
    // is returned.
    BitmapInfo left = getBitmapInfoInternal(this.curPage, true);
    BitmapInfo right = getBitmapInfoInternal(this.curPage + 1, true);
    if (left != null)
    {
      Canvas canvas = new Canvas(bitmap);
      if ((this.curBitmapInfo != null) && (this.curBitmapInfo.getBitmap() != null))
      {
        Bitmap background = this.curBitmapInfo.getBitmap();
        // The background goes on the right half as it is and on the left half through
        // CurlView2.flipBitmap.
        canvas.drawBitmap(CurlView2.flipBitmap(background, 0), null, new Rect(0, 0, bitmap.getWidth() / 2, bitmap.getHeight()), this.paint);
        canvas.drawBitmap(background, null, new Rect(bitmap.getWidth() / 2, 0, bitmap.getWidth(), bitmap.getHeight()), this.paint);
      }
      if (left != null)
      {
        // Each page is centered in its half; e.g. width 1200 with a page width of 560 gives leftX
        // 20 and rightX 620.
        int leftX = (width / 2 - left.getWidth()) / 2;
        int leftY = (height - left.getHeight()) / 2;
        canvas.drawBitmap(left.getBitmap(), leftX, leftY, this.paint);
      }
      if (right != null)
      {
        int rightX = (width / 2 - right.getWidth()) / 2 + width / 2;
        int rightY = (height - right.getHeight()) / 2;
        canvas.drawBitmap(right.getBitmap(), rightX, rightY, this.paint);
      }
    }
    return bitmap;
  }

  /**
   * In spread mode the note targets the page after pn. An index of -1 means a new note; any
   * other index updates an existing one. Always returns 0.
   */
  @Override
  protected int updateNoteAt(int pn, NoteInfo noteInfo)
  {
    BitmapInfo bi;
    if (this.spreadMode)
    {
      pn++;
      bi = super.getBitmapInfoForward(1);
    }
    else
    {
      bi = super.getCurrentBitmapInfo("c");
    }
    if (this.bookType == 102)
      noteInfo.setFileID(0);
    this.bookManager.setCurPageWordInfo(bi.getPageWordInfo());
    this.bookManager.setHighLightColorType(1);
    Bitmap bitmap;
    if (noteInfo.index == -1)
    {
      bitmap = this.bookManager.drawCurPageHighLight(bi.getPageWordInfo(), noteInfo);
      this.noteHandler.addNote(noteInfo);
    }
    else
    {
      bitmap = this.bookManager.modifyCurPageNote(bi.getPageWordInfo(), noteInfo);
      this.noteHandler.updateNote(noteInfo);
    }
    // Only a non-null redrawn bitmap replaces cache entry pn, which is the shifted page in spread
    // mode. The completion notice is sent in either case.
    if (bitmap != null)
      replaceCachedBitmap(pn, bitmap);
    notifyLoadComplete("HighLight");
    return 0;
  }

  /**
   * Same page shift as updateNoteAt. The page is redrawn only when the manager returns a bitmap.
   */
  @Override
  protected int highlightNoteAt(int pn, NoteInfo noteInfo)
  {
    if (this.spreadMode)
      pn++;
    // Unlike updateNoteAt, the word info comes from the cache entry at the shifted pn, and the
    // note is removed by its ID.
    BitmapInfo bi = getCachedInfo(pn);
    Bitmap bitmap = this.bookManager.deleteCurPageNote(bi.getPageWordInfo(), noteInfo.getNoteID());
    this.noteHandler.deleteNote(noteInfo);
    if (bitmap != null)
      replaceCachedBitmap(pn, bitmap);
    notifyLoadComplete("HighLight");
    return 0;
  }

  @Override
  public CurPageNotes getCurPageNotes()
  {
    // Spread mode reads notes from the page one forward, which matches the pn+1 shift in the note
    // editors.
    BitmapInfo bi = this.spreadMode ? super.getBitmapInfoForward(1) : super.getCurrentBitmapInfo("c");
    this.bookManager.setCurPageWordInfo(bi.getPageWordInfo());
    return this.bookManager.getCurPageNotes();
  }
}
