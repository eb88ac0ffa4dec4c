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

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Curl provider that handles pages in pairs: turns move by 2 pages and preloading covers curPos-3
 * through curPos+4.
 */
public class DualPageCurlProvider extends CurlBitmapProvider
{
  public DualPageCurlProvider(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * Load types 1 and 3 fetch by page number through loadNearby. Other types step outward from
   * already cached neighbours. Sets ready once done.
   */
  @Override
  protected synchronized void loadDirectionalPages()
  {
    synchronized (this.bookManager)
    {
      int i = this.bookManager.getStatus();
      if ((i != 1) && (i != 3))
      {
        if (this.direction == 0)
        {
          if (!hasCachedPage(this.curPos))
          {
            Bitmap localBitmap;
            // With no stored pages info and no reload pending, the manager's current bitmap is
            // used; otherwise the stored info picks the page.
            if ((this.bookPagesInfo == null) && (!this.recordMode))
              localBitmap = this.bookManager.getCurrentPageBitmap();
            else
              localBitmap = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
            int j = this.bookManager.getCurrentPageNum();
            boolean bool1 = this.bookManager.hasPageInfoFile();
            // If the manager located a different page, both positions adopt it. minPage follows
            // only while the total page count is unknown (below 1).
            if ((j != this.curPage) && (bool1))
            {
              this.curPos = j;
              this.curPage = j;
              if (this.totalPages < 1)
                this.minPage = j;
            }
            if (localBitmap != null)
              cachePageBitmap(localBitmap, this.curPos);
          }
          // Order matters: each forward step needs the page before it cached, so +1 must come
          // before +2, +3 and +4, and -1 before -2 and -3.
          boolean bool2 = preloadAdjacent(1, false);
          preloadAdjacent(1, true);
          // The +1 result is discarded; only a new page at pos-1 or pos+2 triggers a refresh, and
          // only while curPos equals curPage.
          boolean bool3 = bool2 | preloadAdjacent(2, true);
          if ((this.curPos == this.curPage) && (bool3))
            startLoadThread("load-n(pos-1)");
        }
        else
        {
          preloadAdjacent(1, false);
          preloadAdjacent(1, true);
          preloadAdjacent(2, true);
        }
        preloadAdjacent(3, true);
        preloadAdjacent(4, true);
        preloadAdjacent(2, false);
        preloadAdjacent(3, false);
        this.lastDirection = this.direction;
      }
      else
      {
        loadPagesF3();
      }
    }
    this.ready = true;
  }

  /**
   * Fetches pages by number. The current page is fetched only when direction is 0; neighbours from
   * -3 to +4 are always checked.
   */
  @Override
  protected void loadPagesF3()
  {
    if (this.direction == 0)
    {
      logDebug("load-Bitmap", "1.0 pos = " + this.curPos + ", curPage =" + this.curPage + ", open =" + this.jumpByRecord);
      // On a normal turn the current page is fetched by number. On reopen or a pending reload the
      // stored pages info is used, which may relocate curPos.
      if ((!this.recordMode) && (!this.jumpByRecord))
      {
        if (!hasCachedPage(this.curPos))
        {
          Bitmap localBitmap1 = this.bookManager.getPageBitmap(this.curPos);
          if (localBitmap1 != null)
            cachePageBitmap(localBitmap1, this.curPos);
        }
      }
      else
      {
        Bitmap localBitmap2;
        if (this.bookPagesInfo != null)
        {
          localBitmap2 = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
          int k = this.bookManager.getCurrentPageNum();
          boolean bool = this.bookManager.hasPageInfoFile();
          if ((k != this.curPos) && (bool))
          {
            this.curPos = k;
            this.curPage = k;
          }
        }
        else
        {
          localBitmap2 = this.bookManager.getPageBitmap(this.curPos);
        }
        if ((!hasCachedPage(this.curPos)) && (localBitmap2 != null))
          cachePageBitmap(localBitmap2, this.curPos);
      }
    }
    int j = 0;
    if (!hasCachedPage(-1 + this.curPos))
    {
      Bitmap localBitmap3 = this.bookManager.getPageBitmap(-1 + this.curPos);
      if (localBitmap3 != null)
      {
        cachePageBitmap(localBitmap3, -1 + this.curPos);
        // A new pos-1 page counts toward the refresh only when curPos is above minPage+2; with
        // minPage 0, curPos must be at least 3.
        if (this.curPos > 2 + this.minPage)
          j = 1;
      }
    }
    if (!hasCachedPage(1 + this.curPos))
    {
      Bitmap localBitmap4 = this.bookManager.getPageBitmap(1 + this.curPos);
      if (localBitmap4 != null)
        cachePageBitmap(localBitmap4, 1 + this.curPos);
    }
    if (!hasCachedPage(2 + this.curPos))
    {
      Bitmap localBitmap5 = this.bookManager.getPageBitmap(2 + this.curPos);
      if (localBitmap5 != null)
      {
        cachePageBitmap(localBitmap5, 2 + this.curPos);
        j = 1;
      }
    }
    if ((j != 0) && (this.curPos == this.curPage))
      startLoadThread("load-(pos-1)");
    if (!hasCachedPage(-2 + this.curPos))
    {
      Bitmap localBitmap6 = this.bookManager.getPageBitmap(-2 + this.curPos);
      if (localBitmap6 != null)
        cachePageBitmap(localBitmap6, -2 + this.curPos);
    }
    if (!hasCachedPage(-3 + this.curPos))
    {
      Bitmap localBitmap7 = this.bookManager.getPageBitmap(-3 + this.curPos);
      if (localBitmap7 != null)
        cachePageBitmap(localBitmap7, -3 + this.curPos);
    }
    if (!hasCachedPage(3 + this.curPos))
    {
      Bitmap localBitmap8 = this.bookManager.getPageBitmap(3 + this.curPos);
      if (localBitmap8 != null)
        cachePageBitmap(localBitmap8, 3 + this.curPos);
    }
    if (!hasCachedPage(4 + this.curPos))
    {
      Bitmap localBitmap9 = this.bookManager.getPageBitmap(4 + this.curPos);
      if (localBitmap9 != null)
        cachePageBitmap(localBitmap9, 4 + this.curPos);
    }
  }

  /**
   * Jumps to page paramInt2 and sets the page bounds before loading. Partial load gives a window
   * of ±5, e.g. target 20 gives 15..25.
   */
  @Override
  public void preparePagesWithInfo(int paramInt1, int paramInt2, boolean paramBoolean, BookPagesInfo paramBookPagesInfo)
  {
    logDebug("goto-Page", "provider goto page start.");
    this.recordMode = false;
    this.jumpByRecord = paramBoolean;
    int i = this.bookManager.getStatus();
    if (this.bookManager.isReady())
    {
      this.minPage = (paramInt2 - 5);
      this.maxPage = (paramInt2 + 5);
    }
    else if (((this.bookType != 101) && (this.bookType != 102)) || (i == 1) || (i == 3))
    {
      // Outside load modes 101 and 102, or for load types 1 and 3, maxPage is the total count.
      // minPage takes the target only while that count is unknown.
      if (this.totalPages < 1)
        this.minPage = paramInt2;
      this.maxPage = this.totalPages;
    }
    else
    {
      this.minPage = paramInt2;
    }
    this.pageType = paramInt1;
    setPagePosition(paramInt2, paramBoolean, false);
    if ((paramBoolean) && ((this.bookType == 101) || (this.bookType == 102)))
    {
      // A reentrant call returns here, skipping the state reset and wake-up below.
      if (this.gotoing)
        return;
      this.gotoing = true;
      this.bookPagesInfo = paramBookPagesInfo;
      Bitmap localBitmap;
      if (this.bookPagesInfo != null)
        localBitmap = this.bookManager.getDefaultBookmarkBitmap(this.bookPagesInfo);
      else
        localBitmap = this.bookManager.getCurrentPageBitmap();
      int k = this.bookManager.getCurrentPageNum();
      boolean bool = this.bookManager.hasPageInfoFile();
      if ((k != this.curPos) && (bool))
      {
        this.curPos = k;
        this.curPage = k;
      }
      if ((!hasCachedPage(this.curPos)) && (localBitmap != null))
        cachePageBitmap(localBitmap, this.curPos);
      Bitmap localBitmap1 = this.bookManager.getNextPageBitmapWithFlag(true);
      if ((localBitmap1 != null) && (!hasCachedPage(1 + this.curPos)))
        cachePageBitmap(localBitmap1, 1 + this.curPos);
    }
    else
    {
      // The page size excludes the right shadow and adds one pixel: a view of 800×1200 with a 20
      // px shadow gives 781×1201.
      this.bookManager.setMaxSize(-this.rightShadowWidth + this.pageWidth + 1, 1 + this.pageHeight);
      Bitmap localBitmap2 = this.bookManager.getPageBitmap(this.curPos);
      if ((!hasCachedPage(this.curPos)) && (localBitmap2 != null))
        cachePageBitmap(localBitmap2, this.curPos);
      Bitmap localBitmap3 = this.bookManager.getNextPageBitmapWithFlag(true);
      if ((localBitmap3 != null) && (!hasCachedPage(1 + this.curPos)))
        cachePageBitmap(localBitmap3, 1 + this.curPos);
    }
    this.gotoing = false;
    this.direction = 0;
    this.pendingDelta = 0;
    startLoader();
    setCurPageClamped(this.curPos);
    this.lastPos = this.curPage;
    notifyCurrentPage();
    // Set before waking so the loader's wait loop exits even when curPos equals lastLoadedPos.
    this.needsReload = true;
    this.released = false;
    wakeLoader();
    startLoadThread("goto-Page");
  }

  /**
   * Turns back by two pages. Returns null when no curl bitmap is ready; otherwise pairs it with
   * the "Left-front" info.
   */
  @Override
  public BitmapInfo turnBack()
  {
    BitmapInfo localBitmapInfo1 = moveAndGetBitmapInfo(104, 2);
    BitmapInfos localBitmapInfos;
    if (localBitmapInfo1 == null)
    {
      localBitmapInfos = null;
    }
    else
    {
      BitmapInfo localBitmapInfo2 = super.getPreviousBitmapInfo("Left-front");
      localBitmapInfos = new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
    }
    return localBitmapInfos;
  }

  /**
   * Turns forward by two pages. The fetched bitmap is ignored; null depends only on the
   * "Right-Right-front" lookup.
   */
  @Override
  public BitmapInfo turnForward()
  {
    moveAndGetBitmapInfo(106, 2);
    BitmapInfo localBitmapInfo1 = super.getNextBitmapInfo("Right-Right-front");
    BitmapInfos localBitmapInfos;
    if (localBitmapInfo1 == null)
    {
      localBitmapInfos = null;
    }
    else
    {
      BitmapInfo localBitmapInfo2 = super.getSpreadInfo(2);
      localBitmapInfos = new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
    }
    return localBitmapInfos;
  }

  @Override
  public BitmapInfo getCurrentBitmapInfo(String paramString)
  {
    BitmapInfo localBitmapInfo1 = super.getCurrentBitmapInfo(paramString);
    BitmapInfo localBitmapInfo2 = super.getPreviousBitmapInfo("Left-back");
    return new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
  }

  /**
   * The argument is not used; the pair is always base slots 2 and 3.
   */
  @Override
  public BitmapInfo getPreviousBitmapInfo(String paramString)
  {
    BitmapInfo localBitmapInfo1 = super.getBitmapInfoBack(2);
    BitmapInfo localBitmapInfo2 = super.getBitmapInfoBack(3);
    return new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
  }

  @Override
  public BitmapInfo getNextBitmapInfo(String paramString)
  {
    BitmapInfo localBitmapInfo1 = super.getNextBitmapInfo("Right-front");
    BitmapInfo localBitmapInfo2 = super.getSpreadInfo(2);
    return new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
  }

  /**
   * Spread n pairs base slots 2n-1 and 2n; spread 2 gives slots 3 and 4.
   */
  @Override
  public BitmapInfo getSpreadInfo(int paramInt)
  {
    BitmapInfo localBitmapInfo1 = super.getSpreadInfo(paramInt * 2 - 1);
    BitmapInfo localBitmapInfo2 = super.getSpreadInfo(paramInt * 2);
    return new BitmapInfos(localBitmapInfo1, localBitmapInfo2);
  }

  @Override
  public void trimCache(int paramInt)
  {
    logCache(false);
    if ((this.bitmapCache != null) && (this.bitmapCache.size() >= 1))
    {
      Set localSet = new HashSet<>();
      // Keys are copied first, so the cache can change during releaseBitmap without disturbing the
      // iteration.
      localSet.addAll(((AbstractMap)this.bitmapCache).keySet());
      // keep only the pages around the current one
      for (Integer localInteger : (Set<Integer>)localSet)
      {
        int i = localInteger;
        // Only curPage-3 through curPage+4 are kept; with curPage 10 that is pages 7 to 14.
        if ((i != this.curPage) && (i != -1 + this.curPage) && (i != -2 + this.curPage) && (i != -3 + this.curPage) && (i != this.curPage + 1) && (i != this.curPage + 2) && (i != this.curPage + 3) && (i != this.curPage + 4))
          recycleCacheAt(i);
      }
      System.gc();
      System.gc();
      logCache(false);
    }
  }

  /**
   * True when not frozen and curPage is above minPage; single- and dual-page modes use the same
   * test.
   */
  @Override
  public boolean hasPageBefore()
  {
    return (!this.disabled) && (!this.unbounded ? this.curPage > this.minPage : this.curPage > this.minPage);
  }

  /**
   * Frozen gives false and single-page mode gives true. In dual mode, true only while curPage is
   * below maxPage-1.
   */
  @Override
  public boolean hasSpreadAfter()
  {
    boolean bool = false;
    if (!this.disabled)
    {
      if (!this.unbounded)
      {
        // A maxPage of 0 means the end is unknown, so the answer depends on whether curPage+2 is
        // already cached.
        if (this.maxPage == 0)
          return hasCachedPage(2 + this.curPage);
        if (this.curPage >= -1 + this.maxPage)
          return bool;
      }
      bool = true;
    }
    return bool;
  }

  @Override
  public boolean hasPageAfter()
  {
    return (this.unbounded) || (this.curPage < this.maxPage - 1);
  }

  /**
   * 2 steps back two pages, 1 steps forward two pages; any other value only clamps. Only curPos is
   * clamped, to minPage-1 through maxPage in dual mode.
   */
  @Override
  public void setCurrentPage(int paramInt)
  {
    if (paramInt == 2)
    {
      this.curPos -= 2;
      this.curPage -= 2;
    }
    else if (paramInt == 1)
    {
      this.curPos = (2 + this.curPos);
      this.curPage = (2 + this.curPage);
    }
    if ((this.curPos > this.maxPage) && (!this.unbounded))
      this.curPos = this.maxPage;
    this.curPos = Math.max(-1 + this.minPage, this.curPos);
    wakeLoader();
  }

  /**
   * Fills one slot n pages from curPos by stepping from its cached inner neighbour. Forward steps
   * stop at maxPage-n unless maxPage is 0; backward steps stop at minPage+n. Returns true only
   * when a bitmap was cached.
   */
  private boolean preloadAdjacent(int paramInt, boolean paramBoolean)
  {
    if (paramBoolean)
    {
      if ((hasCachedPage(-1 + (paramInt + this.curPos))) && (!hasCachedPage(paramInt + this.curPos)) && (((this.maxPage > 0) && (this.curPage <= -paramInt + this.maxPage)) || (this.maxPage == 0)))
      {
        syncRecordsAt(-1 + (paramInt + this.curPos), true);
        Bitmap localBitmap2 = this.bookManager.getNextPageBitmapWithFlag(true);
        if (localBitmap2 != null)
        {
          cachePageBitmap(localBitmap2, paramInt + this.curPos);
          return true;
        }
      }
    }
    else if ((hasCachedPage(1 + (this.curPos - paramInt))) && (!hasCachedPage(this.curPos - paramInt)) && (this.curPos >= paramInt + this.minPage))
    {
      syncRecordsAt(1 + (this.curPos - paramInt), true);
      Bitmap localBitmap1 = this.bookManager.getPrevPageBitmapWithFlag(true);
      if (localBitmap1 != null)
      {
        cachePageBitmap(localBitmap1, this.curPos - paramInt);
        return true;
      }
    }
    return false;
  }

  /**
   * Loads only uncached pages within minPage..maxPage; returns true only when a bitmap was newly
   * cached.
   */
  private boolean loadPageInfo(PageInfo paramPageInfo)
  {
    if ((paramPageInfo.pageNo >= this.minPage) && (paramPageInfo.pageNo <= this.maxPage) && (!hasCachedPage(paramPageInfo.pageNo)))
    {
      Bitmap localBitmap = this.bookManager.loadPageBitmap(paramPageInfo);
      if (localBitmap != null)
      {
        cachePageBitmap(localBitmap, paramPageInfo);
        return true;
      }
    }
    return false;
  }

  @Override
  public BitmapInfo getBitmapInfoForSize(int paramInt1, int paramInt2)
  {
    int i = paramInt1 + 1;
    int j = paramInt2 + 1;
    // Rebuilt only when the width or view mode changes; a height change alone reuses the old
    // bitmap.
    if ((this.curBitmapInfo == null) || (this.curBitmapInfo.getWidth() != i) || (this.lastColorIndex != this.colorIndex))
    {
      if (this.curBitmapInfo != null)
      {
        // The old bitmap is recycled before the new one is allocated.
        this.curBitmapInfo.recycle();
        this.curBitmapInfo = null;
      }
      Bitmap localBitmap = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
      localBitmap.eraseColor(this.eraseColor);
      if (this.colorIndex == 0)
      {
        Canvas localCanvas = new Canvas(localBitmap);
        if (this.leftShadow != null)
          localCanvas.drawBitmap(this.leftShadow, new Rect(0, 0, this.leftShadowWidth, this.leftShadow.getHeight()), new Rect(0, 0, this.rightShadowWidth, j), this.paint);
        if (this.rightShadow != null)
          localCanvas.drawBitmap(this.rightShadow, null, new Rect(i - this.rightShadowWidth, 0, i, j), this.paint);
        if (this.topShadow != null)
          localCanvas.drawBitmap(this.topShadow, null, new Rect(this.rightShadowWidth, 0, i - this.rightShadowWidth, this.topShadowHeight * j / 976), this.paint);
        if (this.bottomShadow != null)
          localCanvas.drawBitmap(this.bottomShadow, null, new Rect(this.rightShadowWidth, j - this.bottomShadowHeight * j / 976, i - this.rightShadowWidth, j), this.paint);
      }
      this.curBitmapInfo = new BitmapInfo(localBitmap, null, 0);
      this.lastColorIndex = this.colorIndex;
    }
    return this.curBitmapInfo;
  }

  @Override
  protected BitmapInfo moveAndGetBitmapInfo(int paramInt1, int paramInt2)
  {
    BitmapInfo localBitmapInfo;
    synchronized (this.bookManager)
    {
      if (paramInt1 == 104)
      {
        this.direction = -1;
        // Back turns clamp at minPage-1 and forward turns at maxPage in dual mode; curPos always
        // follows curPage.
        this.curPage = Math.max(-1 + this.minPage, this.curPage - paramInt2);
        this.curPos = this.curPage;
      }
      else if (paramInt1 == 106)
      {
        this.direction = 1;
        this.curPage = (paramInt2 + this.curPage);
        if ((this.curPage > this.maxPage) && (!this.unbounded))
          this.curPage = this.maxPage;
        this.curPos = this.curPage;
      }
      this.lastPos = this.curPos;
      this.directionHandled = 0;
      wakeLoader();
      localBitmapInfo = getBitmapInfoInternal(-1, true);
      // Only when nothing is ready and no load thread is running is the view dimmed and the
      // position logged.
      if ((localBitmapInfo == null) && (this.curPage >= this.minPage) && (!this.loadBlocked))
      {
        setBrightness(0);
        startLoadThreadAt("getCurlBitmap," + this.direction + ", " + this.curPos, this.curPos);
      }
    }
    return localBitmapInfo;
  }

  @Override
  protected void loadAdjacentPages()
  {
    synchronized (this.bookManager)
    {
      // One PageInfo is reused, with pageNo changed before each load. The order matches
      // loadNearby, with a refresh after a new pos-1 or pos+2 page.
      PageInfo localPageInfo = new PageInfo(this.pageType, this.curPos);
      localPageInfo.pageNo = this.curPos;
      loadPageInfo(localPageInfo);
      localPageInfo.pageNo = (-1 + this.curPos);
      boolean bool1 = false;
      if (loadPageInfo(localPageInfo))
        bool1 = true;
      localPageInfo.pageNo = (1 + this.curPos);
      loadPageInfo(localPageInfo);
      localPageInfo.pageNo = (2 + this.curPos);
      boolean bool2 = bool1;
      if (loadPageInfo(localPageInfo))
        bool2 = true;
      if ((this.curPos == this.curPage) && (bool2))
        startLoadThread("load-n(pos-1|+2)");
      localPageInfo.pageNo = (-2 + this.curPos);
      loadPageInfo(localPageInfo);
      localPageInfo.pageNo = (-3 + this.curPos);
      loadPageInfo(localPageInfo);
      localPageInfo.pageNo = (3 + this.curPos);
      loadPageInfo(localPageInfo);
      localPageInfo.pageNo = (4 + this.curPos);
      loadPageInfo(localPageInfo);
    }
    this.lastDirection = this.direction;
  }

  /**
   * Builds a double-width image with each page centred in its half. An OutOfMemoryError returns
   * null after requesting collection.
   */
  @Override
  protected Bitmap createPageBitmap(int paramInt1, int paramInt2)
  {
    Bitmap localBitmap = null;
    Bitmap localBitmap1 = null;
    try
    {
      localBitmap1 = Bitmap.createBitmap(paramInt1, paramInt2, Bitmap.Config.RGB_565);
      localBitmap1.eraseColor(this.eraseColor);
    }
    catch (Throwable localThrowable)
    {
      if ((localThrowable instanceof OutOfMemoryError))
      {
        System.gc();
        System.gc();
        return localBitmap;
      }
      return localBitmap1;
    }
    BitmapInfo localBitmapInfo1 = getBitmapInfoInternal(this.curPage, true);
    BitmapInfo localBitmapInfo2 = getBitmapInfoInternal(this.curPage + 1, true);
    // Without a current-page bitmap the result is only the blank background.
    if (localBitmapInfo1 != null)
    {
      Canvas localCanvas = new Canvas(localBitmap1);
      if ((this.curBitmapInfo != null) && (this.curBitmapInfo.getBitmap() != null))
      {
        Bitmap localBitmap2 = this.curBitmapInfo.getBitmap();
        localCanvas.drawBitmap(CurlView2.flipBitmap(localBitmap2, 0), null, new Rect(0, 0, localBitmap1.getWidth() / 2, localBitmap1.getHeight()), this.paint);
        localCanvas.drawBitmap(localBitmap2, null, new Rect(localBitmap1.getWidth() / 2, 0, localBitmap1.getWidth(), localBitmap1.getHeight()), this.paint);
      }
      if (localBitmapInfo1 != null)
      {
        // A 700 px page in a 1600 px spread starts at x=50, and the right page at x=850.
        int i = (paramInt1 / 2 - localBitmapInfo1.getWidth()) / 2;
        int j = (paramInt2 - localBitmapInfo1.getHeight()) / 2;
        localCanvas.drawBitmap(localBitmapInfo1.getBitmap(), i, j, this.paint);
      }
      if (localBitmapInfo2 != null)
      {
        int k = (paramInt1 / 2 - localBitmapInfo2.getWidth()) / 2 + paramInt1 / 2;
        int m = (paramInt2 - localBitmapInfo2.getHeight()) / 2;
        localCanvas.drawBitmap(localBitmapInfo2.getBitmap(), k, m, this.paint);
      }
    }
    localBitmap = localBitmap1;
    return localBitmap;
  }

  /**
   * In spread mode the note targets the page after paramInt. An index of -1 means a new note; any
   * other index updates an existing one. Always returns 0.
   */
  @Override
  protected int updateNoteAt(int paramInt, NoteInfo paramNoteInfo)
  {
    BitmapInfo localBitmapInfo;
    if (this.spreadMode)
    {
      paramInt++;
      localBitmapInfo = super.getSpreadInfo(1);
    }
    else
    {
      localBitmapInfo = super.getCurrentBitmapInfo("c");
    }
    // Load mode 102 forces file ID 0 before the note is stored.
    if (this.bookType == 102)
      paramNoteInfo.setFileID(0);
    this.bookManager.setCurPageWordInfo(localBitmapInfo.getPageWordInfo());
    this.bookManager.setHighLightColorType(1);
    Bitmap localBitmap;
    if (paramNoteInfo.index == -1)
    {
      localBitmap = this.bookManager.drawCurPageHighLight(localBitmapInfo.getPageWordInfo(), paramNoteInfo);
      this.noteHandler.addNote(paramNoteInfo);
    }
    else
    {
      localBitmap = this.bookManager.modifyCurPageNote(localBitmapInfo.getPageWordInfo(), paramNoteInfo);
      this.noteHandler.updateNote(paramNoteInfo);
    }
    if (localBitmap != null)
      replaceCachedBitmap(paramInt, localBitmap);
    notifyLoadComplete("HighLight");
    return 0;
  }

  /**
   * Same page shift as drawNote. The page is redrawn only when the manager returns a bitmap.
   */
  @Override
  protected int highlightNoteAt(int paramInt, NoteInfo paramNoteInfo)
  {
    if (this.spreadMode)
      paramInt++;
    BitmapInfo localBitmapInfo = getCachedInfo(paramInt);
    Bitmap localBitmap = this.bookManager.deleteCurPageNote(localBitmapInfo.getPageWordInfo(), paramNoteInfo.getNoteID());
    this.noteHandler.deleteNote(paramNoteInfo);
    if (localBitmap != null)
      replaceCachedBitmap(paramInt, localBitmap);
    notifyLoadComplete("HighLight");
    return 0;
  }

  @Override
  public CurPageNotes getCurPageNotes()
  {
    BitmapInfo localBitmapInfo = this.spreadMode ? super.getSpreadInfo(1) : super.getCurrentBitmapInfo("c");
    this.bookManager.setCurPageWordInfo(localBitmapInfo.getPageWordInfo());
    return this.bookManager.getCurPageNotes();
  }
}
