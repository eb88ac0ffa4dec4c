/*
 * Supplies page bitmaps to a page-curl view. It keeps a small cache of rendered pages, keyed by
 * position around the current page, and fills it through a BitmapManager. Navigation calls
 * (turnBack, turnForward, setCurrentPage, preparePagesWithInfo) move curPage and curPos within
 * minPage..maxPage, record a direction, and wake the ImgLoadThread or start a BitmapLoadThread.
 * loadPagesAsync fills the neighbours in that direction and frees far pages. Book types 101 and
 * 102 are walked through the manager's current, next and previous calls, with start and end
 * records kept in step; other types are fetched by page number. Font zoom, layout changes and note
 * edits clear or patch cached bitmaps and report back through the NoteActionListener.
 */
package com.elnoren.reader.curl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elnoren.reader.NoteActionListener;
import com.elnoren.reader.annotation.BitmapManager;
import com.elnoren.reader.annotation.NoteXmlParser;
import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.BookPagesInfo;
import com.elnoren.reader.document.CurPageNotes;
import com.elnoren.reader.document.NoteInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageWordInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CurlPage Provider
 *
 */
public class CurlBitmapProvider implements PageProvider, NoteMatcher {

  /**
   * Receives loading, page, size and result notifications; every call site checks it for null, so
   * the provider still works without one.
   */
  private NoteActionListener listener;

  /**
   * Shadow strips drawn around the page background in getBitmapInfoForSize; each setter keeps the
   * matching width or height field in step.
   */
  protected Bitmap leftShadow;
  protected Bitmap rightShadow;
  protected Bitmap topShadow;
  protected Bitmap bottomShadow;

  /**
   * Long-lived loader woken by wakeLoader; it stays null until startLoader creates it, and is set
   * back to null by release.
   */
  protected ImgLoadThread curlThread = null;

  protected BitmapManager bookManager = null;
  /**
   * Background bitmap built by getBitmapInfoForSize and reused while the width and color index
   * stay the same.
   */
  protected BitmapInfo curBitmapInfo;
  protected Paint paint = null;
  /**
   * Set by release and cleared by preparePagesWithInfo; loadPagesAsync does nothing while it is
   * true.
   */
  protected boolean released = false;
  /**
   * When true, a cache miss neither shows loading nor starts a load thread.
   */
  protected boolean loadBlocked = false;
  protected boolean paused = false;
  protected boolean needsReload = false;
  protected boolean clearing = false;
  /**
   * When true, the load paths and resolvePageNumber locate the page through bookPagesInfo's record
   * instead of curPos.
   */
  protected boolean recordMode = false;
  /**
   * Guards the record lookup in preparePagesWithInfo against a second goto arriving during it.
   */
  protected boolean gotoing = false;
  protected boolean ready = false;
  /**
   * Lifts the maxPage limit in navigation and range checks.
   */
  protected boolean unbounded = false;
  protected boolean threadRunning = false;
  protected boolean disabled = false;
  /**
   * The openFlag of the last preparePagesWithInfo; it makes loadPagesByNumber take the current
   * page from the record.
   */
  protected boolean jumpByRecord = false;

  /**
   * curPage is the page shown, and curPos is the position the loaders fill around. minPage and
   * maxPage bound both unless unbounded is set. After a backward move, curPos sits one below
   * curPage.
   */
  protected int pageStart = 1, curPos = 1, curPage = 1, minPage = 1, maxPage = 1;
  /**
   * The last position asked of getBitmapInfoAtPos or moved to; it becomes the numerator of the
   * footer text.
   */
  protected int lastPos = 1;
  protected int totalPages = 0;
  protected int pageType = 6;
  /**
   * direction is -1 after a backward move, 1 after a forward one, and 0 after a goto, reload or
   * zoom. lastDirection keeps the value served by the previous load pass.
   */
  protected int direction = 0, lastDirection = 0, loadStatus = 0, bookType = 0;
  /**
   * Defaults only; setPageSize and the shadow setters replace them.
   */
  protected int pageWidth = 768, pageHeight = 1024;
  protected int contentWidth = 746, contentHeight = 1023;
  protected int leftShadowWidth = 29, topShadowHeight = 7;
  protected int rightShadowWidth = 34, bottomShadowHeight = 7;
  protected int curWidth = 717, curHeight = 1023;
  /**
   * Sum of font-size steps since the last swipe or goto; the first step captures the reading
   * record.
   */
  protected int pendingDelta = 0;
  protected int eraseColor = -0x000001;
  protected int colorIndex = 0, lastColorIndex = 0;
  /**
   * Reset to 0 by each move and set to 1 once loadDirectionalPages has done that move's record
   * sync and prefetch, so repeated passes don't repeat them.
   */
  protected int directionHandled = 0;
  protected int spare = 0;
  protected boolean noteVisible = false;
  /** the position the loader thread last loaded around; it starts off every page */
  protected int lastLoadedPos = Integer.MIN_VALUE;
  /** asks the loader thread to refresh the page count and reload (refreshAllPages) */
  protected volatile boolean flushRequested = false;
  /** a note goes on the right page of a spread */
  protected boolean spreadMode = false;

  /**
   * UI主线程Handler
   */
  public final Handler handler = new CurlHandler(this);

  protected NoteXmlParser noteHandler;
  protected BookPagesInfo bookPagesInfo;

  /**
   * cached bitmaps
   */
  protected ConcurrentHashMap<Integer, BitmapInfo> bitmapCache = new ConcurrentHashMap<Integer, BitmapInfo>();

  /**
   * Sets up the paint only. A book manager must be supplied through setBookManager before
   * navigation or loading, since both lock on or call it.
   */
  public CurlBitmapProvider(Context context) {
    initPaint();
  }

  private void initPaint() {
    // Create drawing tools
    paint = new Paint();
    // Smoothing, filtering and dithering apply when scaled page bitmaps are drawn onto RGB_565
    // surfaces.
    paint.setAntiAlias(true);
    paint.setSubpixelText(true);
    paint.setFilterBitmap(true);
    paint.setDither(true);
  }

  public void setListener(NoteActionListener ls) {
    this.listener = ls;
  }

  /**
   * 打印调试日志
   */
  protected void logDebug(String tag, String msg) {
    log(0, tag, msg);
  }

  /**
   * 按指定级别打印日志
   */
  private void log(int level, String tag, String msg) {
    // Level 0 is debug, 1 info, 2 error and 3 warn; any other value logs verbose.
    switch (level) {
      case 0:
        Log.d(tag, msg);
        break;
      case 1:
        Log.i(tag, msg);
        break;
      case 2:
        Log.e(tag, msg);
        break;
      case 3:
        Log.w(tag, msg);
        break;

      default:
        Log.v(tag, msg);
        break;
    }
  }

  /**
   * bitmap info of the current page
   */
  @Override
  public BitmapInfo getCurrentBitmapInfo(String tag) {
    // tag is ignored; returns the current page and may start loading it.
    return getBitmapInfoByMode(105, true);
  }

  /**
   * bitmap info of the previous page
   */
  @Override
  public BitmapInfo getPreviousBitmapInfo(String tag) {
    // Unlike the current-page query, a miss here never starts a load thread.
    return getBitmapInfoByMode(104, false);
  }

  /**
   * bitmap info of the next page
   */
  @Override
  public BitmapInfo getNextBitmapInfo(String tag) {
    return getBitmapInfoByMode(106, false);
  }

  /**
   * back page
   */
  public BitmapInfo getBitmapInfoBack(int pos) {
    // Counts back from curPage, not curPos. For example, curPage 10 with pos 2 reads position 8
    // and starts no load.
    return getBitmapInfoAtPage(this.curPage - pos, false);
  }

  /**
   * 获取第pos页数据所对应缓存信息
   */
  public BitmapInfo getBitmapInfoForward(int pos) {
    return getBitmapInfoAtPage(this.curPage + pos, false);
  }

  /** = getBitmapInfoForward; DualPageCurlProvider gives a spread of two pages under this name */
  public BitmapInfo getSpreadInfo(int pos) {
    return getBitmapInfoForward(pos);
  }

  protected BitmapInfo getBitmapInfoByMode(int dir, boolean create) {
    // Codes 104, 105 and 106 select curPage - 1, curPage and curPage + 1; any other code falls
    // back to curPage. Only 105 lets a miss start a load thread.
    int pos = curPage;
    switch (dir) {
      case 104:
        pos = curPage - 1;
        break;
      case 105:
        pos = curPage;
        break;
      case 106:
        pos = curPage + 1;
        break;
    }
    return getBitmapInfoAtPos(pos, create, dir == 105);
  }

  private BitmapInfo getBitmapInfoAtPage(int pos, boolean create) {
    return getBitmapInfoAtPos(pos, create, false);
  }

  /**
   * get bitmap info by page number from list
   */
  protected BitmapInfo getBitmapInfoAtPos(int pos, boolean create, boolean loadThread) {
    BitmapInfo bi = null;
    // lastPos is set before the range check, so even a rejected position becomes the footer's page
    // number. getBitmapInfoInternal reads it when it sets the footer of the page fetched here.
    this.lastPos = pos;
    // Accepts minPage..maxPage, or anything from minPage up when unbounded; outside that range it
    // returns null without showing loading.
    if ((pos <= this.maxPage || unbounded) && pos >= this.minPage) {
      bi = getBitmapInfoInternal(pos, create);
      if (bi == null && !this.loadBlocked) {
        showLoading(0);
        if (loadThread) {
          startLoadThreadAt("InitBitmap, " + this.curPos, pos);
        }
      }
    }
    return bi;
  }

  /**
   * move to the previous page
   */
  @Override
  public BitmapInfo turnBack() {
    return getBitmapInfoByDirection(104);
  }

  /**
   * move to the next page
   */
  @Override
  public BitmapInfo turnForward() {
    return getBitmapInfoByDirection(106);
  }

  private BitmapInfo getBitmapInfoByDirection(int direct) {
    return moveAndGetBitmapInfo(direct, 1);
  }

  /**
   * update current page by direction
   */
  protected BitmapInfo moveAndGetBitmapInfo(int direct, int step) {
    BitmapInfo bi;
    // Locks bookManager so the page indexes can't change while a load pass holds the same lock.
    synchronized (bookManager) {
      // Backward, curPage 5 with step 1 gives curPage 4 and curPos 3, both floored at minPage.
      // Forward, curPage 4 gives curPage and curPos 5, capped at maxPage unless unbounded.
      if (direct == 104) {
        direction = -1;
        curPage = Math.max(minPage, curPage - step);
        curPos = Math.max(minPage, curPage - 1);
      } else if (direct == 106) {
        direction = 1;
        curPage += step;
        if (curPage > maxPage && !unbounded)
          curPage = maxPage;
        curPos = curPage;
      }
      lastPos = curPos;
      // Resetting this lets loadDirectionalPages run this move's one-time sync and prefetch.
      directionHandled = 0;
      wakeLoader();
      // -1 reads the entry at curPos, which going back is curPage - 1.
      bi = getBitmapInfoInternal(-1, true);
      if (bi == null && !loadBlocked) {
        showLoading(0);
        startLoadThreadAt("getCurlBitmap," + direction + ", " + curPos, curPos);
      }
    }
    return bi;
  }

  /**
   * set current page
   */
  @Override
  public void setCurrentPage(int pageDir) {
    // pageDir 2 steps both indexes back one; pageDir 1 adds two to curPos and one to curPage. Only
    // curPos is clamped afterwards: with maxPage 50, curPos 49 becomes 51 and is capped to 50.
    if (pageDir == 2) {
      curPos--;
      curPage--;
    } else if (pageDir == 1) {
      curPos = curPos + 2;
      curPage++;
    }
    if (curPos > maxPage && !unbounded)
      curPos = maxPage;
    curPos = Math.max(minPage, curPos);
    wakeLoader();
  }

  /**
   * clear pages for turn page complete
   */
  @Override
  public void clearPages() {
    // Ends a turn: showLoading(4), listener status 1 then 2, then the page size report.
    showLoading(4);
    notifyListener(0x01);
    notifyListener(0x02);
    notifyRefresh("on-RefreshView-finish1");
  }

  /**
   * set page direction for turn page start
   */
  @Override
  public void setPageSwipe(int direct) {
    pendingDelta = 0;
    notifyListener(0x00);
  }

  /**
   * 通知业务层页面状态及错误提示
   */
  private void notifyListener(int status) {
    // Status messages carry what 2, arg1 curPage, arg2 pageType and the status in obj. They are
    // skipped for book types 101 and 102, and when no listener is set.
    if (this.listener != null && this.bookType != 101
        && this.bookType != 102) {
      Message msg = new Message();
      msg.what = 2;
      msg.arg1 = curPage;
      msg.arg2 = pageType;
      msg.obj = status;
      listener.onMessage(msg);
    }
  }

  /**
   * set page index for turn page complete
   */
  @Override
  public void preparePages(int index, int mode, boolean refresh) {
    notifyPageChanged(curPage);
    // Mode 1 skips posting the refresh message to the handler.
    if (mode != 1) {
      sendRefreshMessage("animation-Finish");
    }
    notifyListener(0x02);
    notifyRefresh("on-AnimationFinish1");
  }

  /**
   * set unbounded
   */
  public void setUnbounded(boolean unbounded) {
    this.unbounded = unbounded;
  }

  /**
   * set ready
   */
  public void setReady(boolean ready) {
    this.ready = ready;
  }

  /**
   * create background bitmap for page transition
   */
  @Override
  public BitmapInfo getBitmapInfoForSize(int width, int height) {
    // One pixel is added to each dimension, so a request for 767 x 1023 builds a 768 x 1024
    // bitmap.
    width++;
    height++;
    // Only width and color index are compared, so a height change at the same width reuses the old
    // bitmap. A replaced bitmap is recycled first.
    if (curBitmapInfo == null || curBitmapInfo.getWidth() != width || lastColorIndex != this.colorIndex) {
      if (curBitmapInfo != null) {
        curBitmapInfo.recycle();
        curBitmapInfo = null;
      }
      Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      bmp.eraseColor(eraseColor);
      // Fill shadow
      if (colorIndex == 0) {
        // Shadows are drawn only for color index 0; other indexes get a plain fill.
        Canvas c = new Canvas(bmp);
        if (leftShadow != null) {
          // The first leftShadowWidth columns of the left shadow are stretched into a strip
          // rightShadowWidth wide on the left edge. The right shadow fills the same width on the
          // right, and the top and bottom bands span between the two.
          c.drawBitmap(leftShadow,
              new Rect(0, 0, leftShadowWidth, leftShadow.getHeight()),
              new Rect(0, 0, rightShadowWidth, height),
              paint);
        }
        if (rightShadow != null) {
          c.drawBitmap(rightShadow, null, new Rect(width
              - rightShadowWidth, 0, width, height), paint);
        }
        if (topShadow != null) {
          // Band heights scale with the page height over 976. For example, height 1025 and
          // topShadowHeight 7 give 1025*7/976 = 7 pixels by integer division.
          c.drawBitmap(topShadow, null, new Rect(rightShadowWidth, 0,
              width - rightShadowWidth, height * topShadowHeight / 976), paint);
        }
        if (bottomShadow != null) {
          c.drawBitmap(bottomShadow, null, new Rect(rightShadowWidth,
              height - height * bottomShadowHeight / 976, width
                  - rightShadowWidth, height), paint);
        }
      }
      curBitmapInfo = new BitmapInfo(bmp, null, 0);
      lastColorIndex = this.colorIndex;
    }
    return curBitmapInfo;
  }

  /**
   * set Page size info
   */
  @Override
  public void setPageSize(int width, int height) {
    // bookManager must already be set, since it is dereferenced. Example: 768 x 1024 with right
    // shadow 34, top and bottom 7 gives content 734 x 1010 and a manager max size of 701 x 1011;
    // the right shadow width is taken off twice.
    pageWidth = width;
    pageHeight = height;
    contentWidth = this.pageWidth - this.rightShadowWidth;
    contentHeight = this.pageHeight - this.topShadowHeight
        - this.bottomShadowHeight;

    bookManager.setMaxSize(this.contentWidth - this.rightShadowWidth + 1,
        this.contentHeight + 1);
  }

  @Override
  public boolean hasPageBefore() {
    // True while not disabled and curPage is above minPage; both unbounded branches test the same
    // thing.
    return !this.disabled && (unbounded ? curPage > this.minPage : curPage > this.minPage);
  }

  @Override
  public boolean hasSpreadAfter() {
    // Unlike hasPageAfter, this allows curPage equal to maxPage and returns false when disabled.
    return !this.disabled && (this.unbounded || curPage <= this.maxPage);
  }

  @Override
  public boolean hasPageAfter() {
    // Ignores disabled. With maxPage 50, curPage 49 gives true and curPage 50 gives false.
    return this.unbounded || (this.curPage) < this.maxPage;
  }

  public void setBookManager(BitmapManager bm) {
    this.bookManager = bm;
  }

  public void setNoteHandler(NoteXmlParser nh) {
    this.noteHandler = nh;
  }

  /**
   * get bitmap info of current screen; pos -1 means the current position
   */
  protected BitmapInfo getBitmapInfoInternal(int pos, boolean create) {
    BitmapInfo bi;
    // -1 selects curPos.
    if (pos == -1)
      bi = getCachedInfo(this.curPos);
    else
      bi = getCachedInfo(pos);

    if (bi == null) {
      return null;
    }

    // With create, this page's size becomes curWidth and curHeight, which notifyRefresh reports to
    // the listener.
    if (create) {
      this.curWidth = bi.getWidth();
      this.curHeight = bi.getHeight();
    }
    // display page number on screen
    bi.setHeader(getChapterText());
    // Header and footer are written onto the cached object on every call, so the footer shows
    // lastPos as it stands at that moment.
    bi.setFooter(getPageNumberText());

    return bi;
  }

  @Override
  public Bitmap renderPageBitmap(int bmw, int bmh, float zoom) {
    // Example: 700 x 1000 at zoom 1.5 gives 1051 x 1501.
    int width = (int) (bmw * zoom) + 1;
    int height = (int) (bmh * zoom) + 1;
    return createPageBitmap(width, height);
  }

  protected Bitmap createPageBitmap(int width, int height) {
    Bitmap bitmap = null;
    try {
      bitmap = Bitmap.createBitmap(width, height,
          Bitmap.Config.RGB_565);
      bitmap.eraseColor(eraseColor);
    } catch (Throwable ex) {
      // An OutOfMemoryError yields null after two collection requests; any other failure returns
      // whatever bitmap had been assigned before it.
      if (ex instanceof OutOfMemoryError) {
        System.gc();
        System.gc();
        return null;
      }
      return bitmap;
    }
    // Drawing happens only when curPage is cached; otherwise the caller gets a bitmap filled with
    // the paper color.
    BitmapInfo bi = getBitmapInfoInternal(this.curPage, true);
    if (bi != null) {
      Canvas canvas = new Canvas(bitmap);

      // The background is stretched over the whole bitmap, then the page is centered on it. A
      // 701-wide page on a 1051-wide bitmap lands at left 175.
      if (curBitmapInfo != null && curBitmapInfo.getBitmap() != null) {
        canvas.drawBitmap(curBitmapInfo.getBitmap(), null, new Rect(0, 0,
            bitmap.getWidth(), bitmap.getHeight()), paint);
      }

      if (bi != null) {
        int left = (width - bi.getWidth()) / 2;
        int top = (height - bi.getHeight()) / 2;
        canvas.drawBitmap(bi.getBitmap(), left, top, paint);
      }
    }

    return bitmap;
  }

  /**
   * 获得当前页的记录对象
   */
  public PageWordInfo getCurPageWordInfo(boolean preLoad) {
    Log.d("load-Bitmap", "cp =" + this.curPage + ", pos =" + this.curPos);
    // Reads the cache directly by curPage, so a miss returns null and starts no load; the start
    // record is logged first.
    BitmapInfo bitmapInfo = bitmapCache.get(this.curPage);
    PageWordInfo pageWordInfo;
    if (bitmapInfo != null) {
      Log.d("load-Bitmap", "cp =" + bitmapInfo.startRecord());
      pageWordInfo = bitmapInfo.getPageWordInfo();
    } else {
      Log.d("load-Bitmap", "bi is null");
      pageWordInfo = null;
    }
    return pageWordInfo;
  }

  public PageWordInfo getNextPageWordInfo(boolean preLoad) {
    Log.d("load-Bitmap", "cp =" + this.curPage + ", pos =" + this.curPos);
    // Same lookup as getCurPageWordInfo, for position curPage + 1.
    BitmapInfo bitmapInfo = bitmapCache.get(this.curPage + 1);
    PageWordInfo pageWordInfo;
    if (bitmapInfo != null) {
      Log.d("load-Bitmap", "cp =" + bitmapInfo.startRecord());
      pageWordInfo = bitmapInfo.getPageWordInfo();
    } else {
      Log.d("load-Bitmap", "bi is null");
      pageWordInfo = null;
    }
    return pageWordInfo;
  }

  /**
   * 异步加载当前页面位图缓存
   */
  public void loadPagesAsync() {
    // Does nothing after release. Distant pages are freed before loading, so the cache stays near
    // curPage.
    if (!this.released) {
      try {
        recycleDistantCache();
        // Book types 101 and 102 load in sequence through loadDirectionalPages. Other types load
        // by page through loadAdjacentPages, after the manager's output size is set with the same
        // formula as in setPageSize.
        if (bookType == 101 || bookType == 102) {
          try {
            loadDirectionalPages();
          } catch (Exception e) {
            Log.e("load-Bitmap", "loadEpubBook error: " + e.toString());
          }
        } else {
          bookManager.setOutputSize(contentWidth - rightShadowWidth + 1, contentHeight + 1);
          loadAdjacentPages();
        }

      } catch (Exception e) {
        // Exceptions are logged and not rethrown.
        Log.e("imgThread", "loadImg-Async error: " + e.toString());
      }
    }
  }

  protected boolean isPageDownloading(PageInfo pi) {
    // Counts as downloading only when loadStatus is 1 and the manager reports status 1 for the
    // page; with no manager, nothing is downloading.
    return loadStatus == 1 && bookManager != null
        && bookManager.getPageStatus(pi) == 1;
  }

  /**
   * load pages to cache before and after current page
   */
  protected void loadAdjacentPages() {
    PageInfo pi;
    Bitmap bmp;
    synchronized (bookManager) {
      // One PageInfo is reused, and pageNo is rewritten before each check, so every lookup sees
      // the position just assigned.
      pi = new PageInfo(pageType, curPos);
      // With no direction, it loads curPos - 1 (when above minPage), curPos, curPos + 1 (when
      // below maxPage) and curPos - 2.
      if (direction == 0) {
        pi.pageNo = curPos - 1;
        if (curPos > minPage && !hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
          }
        }
        pi.pageNo = curPos;
        if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
            if (pi.pageNo == curPos) {
              startLoadThread("load-(pos)=" + curPos);
            }
          }
        } else if (hasCachedPage(pi.pageNo) && !isPageDownloading(pi) && pi.pageNo < 3) {
          // An already cached current page still starts a load thread when curPos is below 3.
          startLoadThread("load-exist(pos)=" + curPos);
        }
        pi.pageNo = curPos + 1;
        if (curPos < maxPage && !hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
          }
        }

        pi.pageNo = curPos - 2;
        if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
          }
        }
      } else if (direction == 1) {
        // Forward loads curPos and curPos + 1. Backward loads curPos and curPos - 1, and starts a
        // load thread when the new page equals curPage.
        pi.pageNo = curPos;
        if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
            if (pi.pageNo == curPos) {
              startLoadThread("load-(pos)=" + curPos);
            }
          }
        }

        if (curPos < maxPage) {
          pi.pageNo = curPos + 1;
          if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
            bmp = this.bookManager.loadPageBitmap(pi);
            if (bmp != null) {
              cachePageBitmap(bmp, pi);
              if (pi.pageNo == curPos) {
                startLoadThread("load-(pos+1)=" + (curPos + 1));
              }
            }
          }
        }

      } else if (direction == -1) {
        pi.pageNo = curPos;
        if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
          bmp = this.bookManager.loadPageBitmap(pi);
          if (bmp != null) {
            cachePageBitmap(bmp, pi);
            if (pi.pageNo == curPage) {
              startLoadThread("load-(pos)=" + curPos);
            }
          }
        }

        if (curPos > minPage) {
          pi.pageNo = curPos - 1;
          if (!hasCachedPage(pi.pageNo) && !isPageDownloading(pi)) {
            bmp = this.bookManager.loadPageBitmap(pi);
            if (bmp != null) {
              cachePageBitmap(bmp, pi);
              if (pi.pageNo == curPage) {
                startLoadThread("load-(pos-1)=" + (curPos - 1));
              }
            }
          }
        }

      }
      // The direction -1 branch of loadDirectionalPages reads lastDirection to detect a reversal.
      lastDirection = direction;
    }
  }

  /**
   * load pages to cache with async thread
   */
  protected synchronized void loadDirectionalPages() {
    Bitmap bmp;
    // The method holds this provider's lock and then bookManager's, so a page move in
    // moveAndGetBitmapInfo waits for the pass to finish. ready is set once the pass ends, whether
    // or not anything loaded.
    synchronized (bookManager) {

      long startTime = System.currentTimeMillis();
      Log.d("BitmapProvider", "startLoadTime:" + startTime);
      int status = bookManager.getStatus();
      // Manager status 1 or 3 allows loading by page number. Any other status walks the book with
      // the manager's current, next and previous calls, so the order of those calls and record
      // syncs matters.
      if (status == 1 || status == 3) {
        loadPagesByNumber();
      } else {
        if (direction == 0) {
          if (!hasCachedPage(curPos)) {
            // The record in bookPagesInfo places the first page when it is set or in record mode;
            // otherwise the manager's current page is used.
            if (bookPagesInfo != null || recordMode) {
              bmp = bookManager.getDefaultBookmarkBitmap(bookPagesInfo);
            } else {
              bmp = bookManager.getCurrentPageBitmap();
            }
            int currentPageNum = bookManager.getCurrentPageNum();
            boolean hasPageInfo = bookManager.hasPageInfoFile();
            // If the manager landed on another page and has a page info file, both indexes follow
            // it; with no page count yet, minPage moves there too.
            if (currentPageNum != curPage && hasPageInfo) {
              curPage = currentPageNum;
              curPos = currentPageNum;
              if (totalPages < 1)
                minPage = curPage;
            }
            if (bmp != null) {
              cachePageBitmap(bmp, curPos);
            }
          }

          if (curPos > minPage && !hasCachedPage(curPos - 1)) {
            bmp = bookManager.getPrevPageBitmapWithFlag(true);
            if (bmp != null) {
              cachePageBitmap(bmp, curPos - 1);
              if (curPos == curPage) {
                startLoadThread("load-n(pos-1)");
              }
            }
          }

          if (!hasCachedPage(curPos + 1)) {
            // Pushing curPos's records first positions the manager just after the shown page
            // before the next-page call.
            this.syncRecordsAt(curPos, true);
            // The next page is fetched only when maxPage is unknown (0 or less) or curPage is at
            // least two below it; with maxPage 50, fetching stops at curPage 49.
            if ((maxPage <= 0) || (curPage < (maxPage - 1))) {
              bmp = bookManager.getNextPageBitmapWithFlag(true);
              if (bmp != null) {
                cachePageBitmap(bmp, curPos + 1);
              }
            }
          }

        } else if (direction == 1) {

          // Once per move, this pushes curPos's records and prefetches curPos + 1. If curPos isn't
          // cached yet, the manager's next page fills it instead.
          if (hasCachedPage(curPos)) {
            if (directionHandled == 0) {
              directionHandled = 1;
              syncRecordsAt(curPos, true);
              if ((maxPage <= 0 || curPage < (maxPage - 1))
                  && !hasCachedPage(curPos + 1)) {
                bmp = bookManager.getNextPageBitmapWithFlag(true);
                if (bmp != null) {
                  cachePageBitmap(bmp, curPos + 1);
                }
              }
            }

          } else {
            bmp = bookManager.getNextPageBitmap();
            if (bmp != null) {
              cachePageBitmap(bmp, curPos);
            }
          }

        } else if (direction == -1) {
          // Right after a forward move, the page at curPos + 1 is re-synced (popping a record) or
          // fetched before stepping back.
          if (lastDirection == 1) {
            if (hasCachedPage(curPos + 1)) {
              syncRecordsAt(curPos + 1, false);
            } else {
              bmp = bookManager.getPrevPageBitmap();
              if (bmp != null) {
                cachePageBitmap(bmp, curPos + 1);
              }
            }
          }
          if (directionHandled == 0) {
            directionHandled = 1;
            // Nothing loads backward at curPage 1.
            if (curPage > 1) {
              // A missing curPos is fetched first, then curPos - 1 with records synced around it,
              // and the listener is told the page updated.
              if (!hasCachedPage(curPos)) {
                bmp = bookManager.getPrevPageBitmapWithFlag(true);
                if (bmp != null) {
                  cachePageBitmap(bmp, curPos);
                }
                if (!hasCachedPage(curPos - 1)) {
                  syncRecordsAt(curPos, false);
                  Bitmap prevBmp = bookManager.getPrevPageBitmapWithFlag(true);
                  if (prevBmp != null) {
                    cachePageBitmap(prevBmp, curPos - 1);
                    syncRecordsAt((curPos + 1), false);
                  }
                }
                notifyLoadComplete("prevPage3.15");
              } else {
                // When curPos is cached, its records are popped and only curPos - 1 is prefetched.
                syncRecordsAt(curPos, false);
                if (!hasCachedPage(curPos - 1)) {
                  bmp = bookManager.getPrevPageBitmapWithFlag(true);
                  if (bmp != null) {
                    cachePageBitmap(bmp, curPos - 1);
                  }
                }
              }
            }
          }
        }
        lastDirection = direction;
      }
      long endTime = System.currentTimeMillis();
      Log.d("BitmapProvider", "endLoadTime:" + endTime);
      Log.d("BitmapProvider", "end-startLoadTime:" + (endTime - startTime));
    }
    ready = true;
  }

  /**
   * Keeps the PageInfo's page type; the int overload always uses type 6, the value pageType starts
   * with.
   */
  protected int cachePageBitmap(Bitmap bmp, PageInfo pi) {
    return cacheBitmap(bmp, pi.pageNo, pi.pageType);
  }

  /**
   * put page bitmap to cache
   */
  protected int cachePageBitmap(Bitmap bmp, int pos) {
    return cacheBitmap(bmp, pos, 6);
  }

  /**
   * put image to cache
   */
  private int cacheBitmap(Bitmap bmp, int position, int type) {
    int page = position;
    BitmapInfo bi;
    // For most types, the index is the position. For types 101 and 102, the index, word info and
    // end record come from the manager's current state, so this must follow the manager call that
    // produced bmp. The entry is still stored under position, and the manager's page number is
    // returned.
    if (bookType != 101 && bookType != 102) {
      bi = new BitmapInfo(bmp, null, position);
      bi.setPageType(type);
    } else {
      page = bookManager.getCurrentPageNum();
      bi = new BitmapInfo(bmp, bookManager.getCurPageWordInfo(), page);
      bi.setEndRecord(bookManager.getPageEndRecord().getRecord());
    }
    logDebug("load-Bitmap", "putCacheBmpInfo: pn = " + bi.getIndex()
        + ", pt =" + bi.getPageType() + ", w =" + bi.getWidth()
        + ", h =" + bi.getHeight() + ", curPage =" + curPage);
    putCachedInfo(position, bi);
    return page;
  }

  /**
   * load pages around the current position into the cache
   */
  protected void loadPagesByNumber() {
    Bitmap bmp;
    // Loads by number. With no direction it loads curPos, then curPos - 1, curPos - 2 and curPos +
    // 1; forward loads curPos and curPos + 1; backward loads curPos + 1, curPos and curPos - 1.
    if (direction == 0) {
      Log.d("load-Bitmap", "1.0 pos = " + curPos + ", curPage =" + curPage + ", open =" + jumpByRecord);
      // In record mode, or after an open by record, the current page comes from bookPagesInfo when
      // it is set, which can move curPos and curPage to the manager's page. The bitmap is cached
      // only if that slot is empty.
      if (recordMode || jumpByRecord) {
        if (bookPagesInfo != null) {
          bmp = bookManager.getDefaultBookmarkBitmap(bookPagesInfo);
          int currentPageNum = bookManager.getCurrentPageNum();
          boolean hasPageInfo = bookManager.hasPageInfoFile();
          if (currentPageNum != curPos && hasPageInfo) {
            curPos = currentPageNum;
            curPage = currentPageNum;
          }
        } else {
          bmp = bookManager.getPageBitmap(curPos);
        }
        if (!hasCachedPage(curPos) && bmp != null) {
          cachePageBitmap(bmp, curPos);
        }
      } else if (!hasCachedPage(curPos)) {
        bmp = bookManager.getPageBitmap(curPos);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos);
        }
      }

      if (!hasCachedPage(curPos - 1)) {
        bmp = bookManager.getPageBitmap(curPos - 1);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos - 1);
          // A load thread starts when curPos - 1 is newly cached while curPos equals curPage, or
          // when it was already cached and curPos is below 3.
          if (curPos == curPage) {
            startLoadThread("load-(pos-1)");
          }
        }
      } else if (curPos < 3) {
        startLoadThread("load-exist(pos)=" + curPos);
      }

      if (!hasCachedPage(curPos - 2)) {
        bmp = bookManager.getPageBitmap(curPos - 2);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos - 2);
        }
      }

      if (!hasCachedPage(curPos + 1)) {
        bmp = bookManager.getPageBitmap(curPos + 1);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos + 1);
        }
      }
    } else if (direction == 1) {

      if (!hasCachedPage(curPos)) {
        bmp = bookManager.getPageBitmap(curPos);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos);
        }
      }
      if (!hasCachedPage(curPos + 1)) {
        bmp = bookManager.getPageBitmap(curPos + 1);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos + 1);
        }
      }

    } else if (direction == -1) {

      if (!hasCachedPage(curPos + 1)) {
        bmp = bookManager.getPageBitmap(curPos + 1);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos + 1);
        }
      }

      if (!hasCachedPage(curPos)) {
        bmp = bookManager.getPageBitmap(curPos);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos);
        }
      }

      if (!hasCachedPage(curPos - 1)) {
        bmp = bookManager.getPageBitmap(curPos - 1);
        if (bmp != null) {
          cachePageBitmap(bmp, curPos - 1);
        }
      }
    }

  }

  /**
   * Copies a cached page's start and end records and its index into the manager, pushing the start
   * record when moving forward and popping when moving back. An uncached position changes nothing.
   */
  protected void syncRecordsAt(int position, boolean next) {
    BookPagesInfo recordsInfo = new BookPagesInfo();
    BookPagesInfo rangeInfo = new BookPagesInfo();
    BitmapInfo bi = bitmapCache.get(position);
    if (bi != null) {
      recordsInfo.setRecord(bi.startRecord());
      rangeInfo.setRecord(bi.endRecord());
      bookManager.setCurrentRecord(recordsInfo);
      if (next) {
        bookManager.pushRecord(recordsInfo);
      } else {
        bookManager.popRecord();
      }
      bookManager.setPageEndRecord(rangeInfo);
      bookManager.setCurrentPageNum(bi.getIndex());
    }
  }

  // Cache 是否有指定位置的页面
  protected boolean hasCachedPage(int position) {
    return bitmapCache != null && bitmapCache.size() > 0
        && bitmapCache.get(position) != null;
  }

  /**
   * Only an existing entry is replaced. The new BitmapInfo is given just the old word info and
   * index.
   */
  protected void replaceCachedBitmap(int position, Bitmap bmp) {
    if (bitmapCache != null) {
      BitmapInfo bi = getCachedInfo(position);
      if (bi != null) {
        BitmapInfo biInfo = new BitmapInfo(bmp, bi.getPageWordInfo(), bi.getIndex());
        bitmapCache.replace(position, biInfo);
      }
    }
  }

  // Cache 信息
  private void putCachedInfo(int position, BitmapInfo bi) {
    if (bitmapCache != null) {
      bitmapCache.put(position, bi);
    }
  }

  protected BitmapInfo getCachedInfo(int position) {
    return bitmapCache != null ? bitmapCache.get(position) : null;
  }

  /**
   * Clearing threadRunning and notifying the thread's monitor wakes a waiting loader; the
   * synchronized block provides the lock that notify requires. Without a thread, startLoader
   * creates one.
   */
  protected void wakeLoader() {
    if (curlThread != null) {
      threadRunning = false;
      synchronized (curlThread) {
        curlThread.notify();
      }
    } else
      startLoader();
  }

  /**
   * The thread starts only once, but the page count is refreshed on every call.
   */
  public void startLoader() {
    if (curlThread == null) {
      curlThread = new ImgLoadThread(this);
      threadRunning = true;
      curlThread.start();
    }
    updatePageCount();
  }

  /**
   * get total pages
   */
  public void updatePageCount() {
    // maxPage follows the manager's count only while the manager is not ready; once it is ready,
    // maxPage is left to the window set in preparePagesWithInfo.
    totalPages = bookManager.getPageCount();
    if (!bookManager.isReady()) {
      maxPage = totalPages;
    }
  }

  private void updateMinPage() {
    // minPage takes the manager's getScale value only while the manager is not ready.
    if (!bookManager.isReady())
      minPage = bookManager.getScale();
  }

  /**
   * resolveCurrentRecord reads the cached curPage, so it must run before clearAllCache.
   * restorePosition then maps that record to a page under the new count before the reload.
   */
  public void refreshAllPages() {
    // 动态更新总页数
    updatePageCount();
    updateMinPage();
    setUnbounded(false);
    resolveCurrentRecord();
    direction = 0;
    restorePosition();
    clearAllCache();
    requestReload();
    startLoadThread("refreshOnTotalPage");
    notifyPageChanged(curPage);
  }

  /**
   * 动态回收位图缓存
   */
  private void recycleDistantCache() {
    int position;
    // Keeps five slots, curPage - 2 to curPage + 2; at curPage 10, pages 8 to 12 stay and the rest
    // are recycled. Keys are copied first, so removals don't disturb the iteration.
    if (bitmapCache != null && bitmapCache.size() < 1)
      return;
    Set<Integer> keySet = new HashSet<Integer>();
    keySet.addAll(bitmapCache.keySet());
    for (Integer key : keySet) {
      position = key.intValue();
      if (position != this.curPage && position != (this.curPage - 1)
          && position != (this.curPage + 1)
          && position != (this.curPage - 2)
          && position != (this.curPage + 2)) {

        recycleCacheAt(position);
      }
    }
  }

  /**
   * The parameter hides the direction field. Keeps curPage - 1 to curPage + 1, plus curPage - 2
   * for direction 1 or curPage + 2 for direction 2; at curPage 10 with direction 1, pages 8 to 11
   * stay.
   */
  @Override
  public void trimCache(int direction) {
    int position;
    logCache(false);
    if (bitmapCache == null || bitmapCache.size() < 1)
      return;
    Set<Integer> keySet = new HashSet<Integer>();
    keySet.addAll(bitmapCache.keySet());
    for (Integer key : keySet) {
      position = key.intValue();
      if (position != this.curPage && position != (this.curPage - 1)
          && position != (this.curPage + 1)
          && (position != (this.curPage - 2) || direction != 1)
          && (position != (this.curPage + 2) || direction != 2)) {
        recycleCacheAt(position);
      }
    }
    System.gc();
    System.gc();
    logCache(false);
  }

  protected void logCache(boolean viewAll) {
    int position;
    // With viewAll false it returns at once, so the calls from trimCache log nothing.
    if (!viewAll || (bitmapCache != null && bitmapCache.size() < 1))
      return;
    Set<Integer> keySet = new HashSet<Integer>();
    keySet.addAll(bitmapCache.keySet());
    for (Integer key : keySet) {
      position = key.intValue();
      logDebug("load-Bitmap", "all-Cache: cacheSize =" + bitmapCache.size() + ", key =" + position
          + ", mPos =" + curPos);
    }
  }

  final void clearAllCache() {
    // clearing is true only while entries are removed; each bitmap is recycled as it leaves the
    // map.
    clearing = true;
    Set<Integer> keySet = new HashSet<Integer>();
    keySet.addAll(bitmapCache.keySet());
    for (Integer key : keySet) {
      recycleCacheAt(key);
    }
    clearing = false;
  }

  /**
   * The entry is removed before its bitmap is recycled, so a lookup after the removal no longer
   * returns it.
   */
  protected void recycleCacheAt(int position) {
    BitmapInfo bi = bitmapCache.get(position);
    if (bi != null) {
      bitmapCache.remove(position);
      bi.recycle();
    }
  }

  private void accumulatePendingDelta(int delta) {
    // The record is captured only on the first step since pendingDelta was reset. Steps of +1 then
    // +1 capture once and leave pendingDelta at 2.
    if (pendingDelta == 0) {
      resolveCurrentRecord();
    }
    pendingDelta += delta;
  }

  /**
   * Only book types 101 and 102 with curPage cached produce a record. A non-empty record is stored
   * in bookPagesInfo, which is created if needed, so restorePosition and record-mode loads can
   * locate it. Otherwise an empty record is returned.
   */
  private String resolveCurrentRecord() {
    String record = "";
    if ((bookType == 101 || bookType == 102)
        && hasCachedPage(curPage)) {
      record = (bitmapCache.get(curPage)).startRecord();
      if (record != null && !record.equals("")) {
        if (bookPagesInfo == null)
          bookPagesInfo = new BookPagesInfo();
        bookPagesInfo.setRecord(record);
      }
    }
    return record;
  }

  // Change font size by the given step
  @Override
  public void setTextSize(int delta) {
    applyTextSize(delta);
  }

  /**
   * Before zooming, the provider switches to record mode with direction 0, minPage set to curPage
   * and no page count, and captures the reading record.
   */
  private void applyTextSize(int delta) {
    showLoading(0);
    recordMode = true;
    direction = 0;
    minPage = curPage;
    totalPages = 0;

    accumulatePendingDelta(delta);
    int nResult = 0;
    if (delta > 0) {
      nResult = bookManager.zoomInPage();
    } else if (delta < 0) {
      nResult = bookManager.zoomOutPage();
    }
    if (listener != null) {
      listener.onResult(delta, nResult, "");
    }
    // A nonzero zoom result leaves the cache alone and ends record mode. Zero clears the cache,
    // re-bounds paging and starts a reload from the captured record.
    if (nResult != 0) {
      recordMode = false;
      showLoading(4);
    } else {
      ready = false;
      unbounded = false;
      clearAllCache();
      recordMode = true;
      if (listener != null) {
        listener.onFontZoomed();
      }
      startLoadThread("zoomFont");
    }

  }

  public int resolvePageNumber() {
    int pn = 1;
    // In record mode the page number comes from the manager: directly for status 1 or 3, otherwise
    // by looking up bookPagesInfo's record under the manager's lock. A result of -100 becomes page
    // 1.
    if (bookPagesInfo != null && recordMode) {
      int type = bookManager.getStatus();
      if (type == 1 || type == 3) {
        pn = bookManager.getCurrentPageNum();
      } else {
        synchronized (bookManager) {
          pn = bookManager.getPageNumberByRecord(bookPagesInfo);
        }
      }
      if (pn == -100) {
        pn = 1;
      }
    } else {
      pn = curPage;
    }
    return pn;
  }

  /**
   * 删除当前图层缓存，并重置物理加载信息
   */
  public void clearAndReload() {
    // Captures the record before clearing the cache. It then resets direction, sets needsReload,
    // wakes the loader and starts a load at curPage.
    showLoading(0);
    resolveCurrentRecord();
    clearAllCache();
    direction = 0;
    needsReload = true;
    wakeLoader();
    startLoadThreadAt("reloadAllCachePages", curPage);
  }

  // Goto page
  @Override
  public void preparePagesWithInfo(int type, int pageIdx, boolean openFlag, BookPagesInfo bi) {
    logDebug("goto-Page", "provider goto page start.");
    recordMode = false;
    jumpByRecord = openFlag;
    if (bookManager.isReady()) {
      // A ready manager gets a window of five pages each side, so pageIdx 20 gives 15..25.
      // Otherwise maxPage is the page count, and minPage moves to pageIdx only when there is no
      // count yet.
      minPage = pageIdx - 5;
      maxPage = pageIdx + 5;
    } else {
      if (totalPages < 1)
        minPage = pageIdx;
      maxPage = totalPages;
    }

    pageType = type;
    // openFlag is passed as unbounded, so an open by record may place curPos past maxPage.
    setPagePosition(pageIdx, openFlag, false);

    if (openFlag && (bookType == 101 || bookType == 102)) {
      // A second goto arriving during the record lookup returns here and skips the reset and
      // reload below.
      if (gotoing) {
        return;
      }
      gotoing = true;
      bookPagesInfo = bi;
      if (bookPagesInfo != null && totalPages > 0) {
        Bitmap bitmap = bookManager.getDefaultBookmarkBitmap(bookPagesInfo);
        int currentPageNum = bookManager.getCurrentPageNum();
        boolean hasPageInfo = bookManager.hasPageInfoFile();
        if (currentPageNum != curPos && hasPageInfo) {
          curPos = currentPageNum;
          curPage = currentPageNum;
        }
        if (!hasCachedPage(curPos) && bitmap != null) {
          cachePageBitmap(bitmap, curPos);
        }
      }
    }
    gotoing = false;

    // From here the goto resets motion state, starts the loader, clamps curPage to curPos, reports
    // the page, then wakes the loader and starts loading.
    direction = 0;
    pendingDelta = 0;
    startLoader();
    setCurPageClamped(curPos);
    lastPos = curPage;
    notifyCurrentPage();
    needsReload = true;
    released = false;
    wakeLoader();
    startLoadThread("goto-Page");
  }

  private int resolvePageByRecord(BookPagesInfo recordsInfos) {
    // Returns 1 when there is no record or page count. A failed bookmark lookup is logged, and the
    // manager's current page is read anyway.
    int pn = 1;
    if (recordsInfos != null && totalPages >= 1) {
      try {
        bookManager.getDefaultBookmarkBitmap(recordsInfos);
      } catch (Exception e) {
        Log.e("", "get page by record error: " + e.toString());
      }
      pn = bookManager.getCurrentPageNum();
    }
    return pn;
  }

  /**
   * With minPage 1 and maxPage 100, a bounded position of 120 becomes 100. refMinPage skips the
   * lower clamp, so 0 stays 0.
   */
  protected void setPagePosition(int position, boolean unbounded, boolean refMinPage) {
    curPos = position;
    if (curPos > maxPage && !unbounded) {
      curPos = maxPage;
    }
    if (!refMinPage) {
      curPos = Math.max(minPage, curPos);
    }
  }

  /**
   * A maxPage of 0 or less means no upper clamp, so pageIdx 120 with maxPage 0 stays 120.
   */
  protected void setCurPageClamped(int pageIdx) {
    curPage = pageIdx;
    if (curPage < minPage) {
      curPage = minPage;
    } else if (maxPage > 0 && curPage > maxPage) {
      curPage = maxPage;
    }
  }

  protected void startLoadThread(String message) {
    startLoadThreadTagged(message, -1);
  }

  protected void startLoadThreadAt(String message, int page) {
    startLoadThreadTagged(message, page);
  }

  /**
   * Each call starts a new BitmapLoadThread; startLoadThread passes -1 as the page.
   */
  private void startLoadThreadTagged(String message, int page) {
    new BitmapLoadThread(this, page, message).start();
  }

  protected void notifyLoadComplete(String msg) {
    if (this.listener != null) {
      listener.onPageUpdated();
    }
  }

  public void requestReload() {
    needsReload = true;
    wakeLoader();
  }

  public void restorePosition() {
    // Runs only with a record and a known page count. The new position is capped at maxPage but
    // not raised to minPage before curPage is clamped.
    if (bookPagesInfo != null && totalPages > 0) {
      int location = resolvePageByRecord(bookPagesInfo);
      if (location != curPos) {
        setPagePosition(location, false, true);
        setCurPageClamped(curPos);
        lastPos = curPage;
      }
    }
  }

  public void sleepMillis(int timeout) {
    try {
      Thread.sleep(timeout);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public int getTimeout() {
    // Five minutes, in milliseconds: 300000.
    return 5 * 60 * 1000;
  }

  /**
   * set shadow bitmaps
   */
  public void setLeftShadow(Bitmap bitmap) {
    // Each shadow setter stores the bitmap's width or height, or 0 for null; later drawing and
    // size calculations use that value.
    leftShadow = bitmap;
    if (leftShadow != null) {
      leftShadowWidth = leftShadow.getWidth();
    } else {
      leftShadowWidth = 0;
    }
  }

  public void setRightShadow(Bitmap bitmap) {
    rightShadow = bitmap;
    if (rightShadow != null) {
      rightShadowWidth = rightShadow.getWidth();
    } else {
      rightShadowWidth = 0;
    }
  }

  public void setTopShadow(Bitmap bitmap) {
    topShadow = bitmap;
    if (topShadow != null) {
      topShadowHeight = topShadow.getHeight();
    } else {
      topShadowHeight = 0;
    }
  }

  public void setBottomShadow(Bitmap bitmap) {
    bottomShadow = bitmap;
    if (bottomShadow != null) {
      bottomShadowHeight = bottomShadow.getHeight();
    } else {
      bottomShadowHeight = 0;
    }
  }

  /**
   * 获得背景阴影区域
   */
  public Rect getShadowRect() {
    // Packs the four shadow sizes into the rectangle's left, top, right and bottom fields; they
    // are sizes, not coordinates.
    return new Rect(leftShadowWidth, topShadowHeight, rightShadowWidth, bottomShadowHeight);
  }

  /**
   * get current page info
   */
  public PageInfo getCurPageInfo() {
    PageInfo pi = new PageInfo();
    pi.pageType = pageType;
    pi.pageNo = curPage;
    return pi;
  }

  @Override
  public void showLoading(int op) {
    if (listener != null) {
      listener.showLoading(op);
    }
  }

  /**
   * 通知业务层翻页完成
   */
  protected void notifyCurrentPage() {
    // Reports curPos, not curPage.
    notifyPageChanged(curPos);
  }

  private void notifyPageChanged(int page) {
    if (listener != null) {
      listener.onPageChanged(pageType, page, totalPages);
    }
  }

  @Override
  public void onCenterTap() {
    if (listener != null) {
      listener.notifyState(-1);
    }
  }

  @Override
  public void setPageLayout(int fileId, int pn) {
    if (listener != null) {
      listener.onPageLayout(fileId, pn);
    }
  }

  @Override
  public void notifyState(int state) {
    if (listener != null) {
      listener.notifyState(state);
    }
  }

  /**
   * Release some resource
   */
  public void release() {
    // Marks the provider released and wakes the loader, then join blocks until that thread ends
    // before the cache and background are freed. An interrupt during join is logged and teardown
    // continues.
    released = true;
    wakeLoader();
    try {
      if (curlThread != null) {
        curlThread.join();
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    curlThread = null;
    sleepMillis(1000);
    clearAllCache();
    if (curBitmapInfo != null) {
      curBitmapInfo.recycle();
      curBitmapInfo = null;
    }
    System.gc();
  }

  public void interruptLoader() {
    if (curlThread != null && curlThread.isAlive()) {
      curlThread.interrupt();
      System.gc();
    }
  }

  /**
   * set load status
   */
  public void setLoadStatus(int status) {
    loadStatus = status;
  }

  /**
   * set book type
   */
  public void setBookType(int type) {
    bookType = type;
  }

  @Override
  public void setPageText(int type, String text) {
    if (listener != null) {
      // Every type ends in onResult(type, 0, text).
      if (type == 0x00) {
        listener.onResult(0x00, 0, text);
      } else if (type == 0x02) {
        listener.onResult(0x02, 0, text);
      } else {
        listener.onResult(type, 0, text);
      }
    }
  }

  public boolean isOpen() {
    return recordMode;
  }

  public void setOpenFlag(boolean open) {
    recordMode = open;
  }

  /**
   * Skipped for book types 101 and 102. It refreshes curWidth and curHeight from curPage's cached
   * bitmap, keeping the old values when the page isn't cached.
   */
  public void notifyRefresh(String msg) {
    if (this.listener != null
        && this.bookType != 101
        && this.bookType != 102) {
      getBitmapInfoInternal(this.curPage, true);
      listener.onPageSize(curWidth, curHeight);
    }
  }

  private void sendRefreshMessage(String str) {
    // CurlHandler receives what 101 and arg1 1, with the text in obj.
    Message msg = this.handler.obtainMessage();
    msg.what = 101;
    msg.arg1 = 1;
    msg.obj = str;
    handler.sendMessage(msg);
  }

  public boolean isGotoing() {
    return gotoing;
  }

  public int getBottomShadowHeight() {
    return bottomShadowHeight;
  }

  public int getRightShadowWidth() {
    return rightShadowWidth;
  }

  @Override
  public void setPaperColor(int color) {
    this.eraseColor = color;
  }

  /**
   * color index
   */
  public void setColorIndex(int index) {
    this.colorIndex = index;
  }

  private int addNoteAtCurPage(NoteInfo noteInfo) {
    if (noteInfo != null) {
      updateNoteAt(this.curPage, noteInfo);
    }
    return 0;
  }

  /**
   * Removes the note: the manager redraws the page without it, the note handler deletes it, and
   * the cached bitmap is replaced when a new one comes back. pn must be cached, since bi is
   * dereferenced.
   */
  protected int highlightNoteAt(int pn, NoteInfo noteInfo) {
    BitmapInfo bi = getCachedInfo(pn);
    Bitmap bitmap = bookManager.deleteCurPageNote(bi.getPageWordInfo(), noteInfo.getNoteID());
    noteHandler.deleteNote(noteInfo);
    if (bitmap != null) {
      replaceCachedBitmap(pn, bitmap);
    }
    notifyLoadComplete("HighLight");
    return 0;
  }

  protected int updateNoteAt(int pn, NoteInfo noteInfo) {
    Bitmap bitmap;
    // Book type 102 notes get file ID 0.
    if (bookType == 102) {
      noteInfo.setFileID(0);
    }
    BitmapInfo bi = getCachedInfo(pn);
    bookManager.setHighLightColorType(1);
    // Index -1 marks a new note to draw and add; any other index modifies an existing note.
    if (noteInfo.index == -1) {
      bitmap = bookManager.drawCurPageHighLight(bi.getPageWordInfo(), noteInfo);
      noteHandler.addNote(noteInfo);
    } else {
      bitmap = bookManager.modifyCurPageNote(bi.getPageWordInfo(), noteInfo);
      noteHandler.updateNote(noteInfo);
    }
    if (bitmap != null) {
      replaceCachedBitmap(pn, bitmap);
    }
    notifyLoadComplete("HighLight");
    return 0;
  }

  public String getPageNumberText() {
    if (bookType == 101 || bookType == 102) {
      // Gives lastPos over totalPages, such as "12/300", for book types 101 and 102; other types
      // get an empty string.
      return new StringBuilder(String.valueOf(lastPos)).append("/").append(totalPages).toString();
    }
    return "";
  }

  public String getChapterText() {
    if (bookType == 101 || bookType == 102) {
      return bookManager.getBookId();
    }
    return "";
  }

  @Override
  public Rect getMarginRect() {
    return bookManager.getMarginRect();
  }

  @Override
  public int matchNote(NoteInfo noteInfo, int index, int val) {
    try {
      // Codes 1 and 2 save the note at curPage, 5 sets its color first, and 6 deletes it; other
      // codes do nothing. Errors such as an uncached page are logged, and the result is always 0.
      switch (index) {
        case 1:
          updateNoteAt(curPage, noteInfo);
          break;
        case 2:
          addNoteAtCurPage(noteInfo);
          break;
        case 5:
          setNoteColorAndSave(noteInfo, val);
          break;
        case 6:
          highlightNoteAt(curPage, noteInfo);
          break;
      }
    } catch (Exception e) {
      Log.e("UserNote", "menuTapConfirmed Error: " + e.toString());
    }
    return 0;
  }

  private void setNoteColorAndSave(NoteInfo noteInfo, int colorIndex) {
    noteInfo.colorIndex = colorIndex;
    updateNoteAt(curPage, noteInfo);
  }

  /**
   * Hands curPage's word info to the manager and returns true only when that call returns 0. It
   * returns false when the page isn't cached or no manager is set.
   */
  public boolean highlightCurrentPage() {
    int ret = 0;
    boolean result = false;
    BitmapInfo bi = getCachedInfo(curPage);
    Log.d("testNote", "note-Highlight: start 2.");
    if (bi != null && bookManager != null) {
      ret = bookManager.setCurPageWordInfo(bi.getPageWordInfo());
      if (ret != 0) {
        Log.e("testNote", "note-Highlight: set Cur PageWordInfo error: " + ret);
      } else {
        result = true;
      }
    } else {
      Log.e("testNote", "bmpInfo:" + bi + ", bmManager:" + bookManager);
    }
    return result;
  }

  public void setNoteVisible(boolean flag) {
    noteVisible = flag;
  }

  public void setSpreadMode(boolean right) {
    spreadMode = right;
  }

  /**
   * get user note
   */
  public CurPageNotes getCurPageNotes() {
    // The word info goes to the manager first, so the notes returned belong to curPage.
    highlightCurrentPage();
    return bookManager.getCurPageNotes();
  }
}
