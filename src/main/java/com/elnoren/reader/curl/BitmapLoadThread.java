package com.elnoren.reader.curl;

import com.elnoren.reader.document.BitmapInfo;

/**
 * One-shot thread that waits for a page bitmap to appear and then refreshes the view once.
 */
class BitmapLoadThread extends Thread
{
  final CurlBitmapProvider view;
  private final int pageIndex;
  private final String tag;

  BitmapLoadThread(CurlBitmapProvider paramCurlBitmapProvider, int paramInt, String paramString)
  {
    this.view = paramCurlBitmapProvider;
    this.pageIndex = paramInt;
    this.tag = paramString;
  }

  @Override
  public void run()
  {
    int i = 0;
    // polls every 100 ms, up to 120 times, until the wanted page is cached
    while (true)
    {
      this.view.loadBlocked = true;
      BitmapInfo localBitmapInfo;
      // An index of -1 means "follow curPos"; it is re-read on every pass, so a page turn during
      // the wait is tracked.
      if (this.pageIndex == -1)
        localBitmapInfo = this.view.bitmapCache.get(Integer.valueOf(this.view.curPos));
      else
        localBitmapInfo = this.view.bitmapCache.get(Integer.valueOf(this.pageIndex));
      if ((this.view.released) || (this.view.clearing))
      {
        this.view.loadBlocked = false;
        return;
      }
      // In single-page mode the ready flag, not the cache entry, decides when the wait ends.
      if (this.view.unbounded)
      {
        if (this.view.ready)
        {
          this.view.ready = false;
          this.view.notifyLoadComplete("loadThread0-" + this.tag);
          this.view.loadBlocked = false;
          return;
        }
      }
      else if (localBitmapInfo != null)
      {
        this.view.ready = false;
        this.view.notifyLoadComplete("loadThread1-" + this.tag);
        this.view.loadBlocked = false;
        return;
      }
      // The loop breaks when i reaches 121, after 121 sleeps, which is about 12.1 s of waiting.
      if (i > 120)
        break;
      this.view.sleepMillis(100);
      i++;
    }
    // Reached only on timeout; loading is cleared on every exit path.
    if (this.view.recordMode)
      this.view.recordMode = false;
    this.view.setBrightness(4);
    this.view.loadBlocked = false;
  }
}
