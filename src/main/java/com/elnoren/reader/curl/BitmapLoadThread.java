/*
 * Waits on its own thread until the page it was started for shows up in the provider's bitmap
 * cache, or in unbounded mode until the provider's ready flag is set, then clears ready and calls
 * notifyLoadComplete with its tag. It polls up to about 12 seconds before it leaves record mode
 * and shows loading sign 4. loadBlocked stays true while it polls, and released or clearing ends
 * it at once.
 */
package com.elnoren.reader.curl;

import com.elnoren.reader.document.BitmapInfo;

class BitmapLoadThread extends Thread
{
  final CurlBitmapProvider provider;
  private final int pageIndex;
  private final String tag;

  BitmapLoadThread(CurlBitmapProvider provider, int pageIndex, String tag)
  {
    this.provider = provider;
    this.pageIndex = pageIndex;
    this.tag = tag;
  }

  @Override
  public void run()
  {
    int i = 0;
    // polls every 100 ms, up to 120 times, until the wanted page is cached
    while (true)
    {
      this.provider.loadBlocked = true;
      BitmapInfo info;
      // A pageIndex of -1 follows provider.curPos and reads it again on each poll, so a page turn
      // during the wait changes which page is awaited.
      if (this.pageIndex == -1)
        info = this.provider.bitmapCache.get(this.provider.curPos);
      else
        info = this.provider.bitmapCache.get(this.pageIndex);
      if ((this.provider.released) || (this.provider.clearing))
      {
        this.provider.loadBlocked = false;
        return;
      }
      if (this.provider.unbounded)
      {
        if (this.provider.ready)
        {
          this.provider.ready = false;
          this.provider.notifyLoadComplete("loadThread0-" + this.tag);
          this.provider.loadBlocked = false;
          return;
        }
      }
      else if (info != null)
      {
        this.provider.ready = false;
        this.provider.notifyLoadComplete("loadThread1-" + this.tag);
        this.provider.loadBlocked = false;
        return;
      }
      // i is checked before each sleep, so there are 121 sleeps of 100 ms before the break at i =
      // 121.
      if (i > 120)
        break;
      this.provider.sleepMillis(100);
      i++;
    }
    if (this.provider.recordMode)
      this.provider.recordMode = false;
    this.provider.showLoading(4);
    this.provider.loadBlocked = false;
  }
}
