package com.elnoren.reader.curl;

import android.util.Log;

/**
 * Long-lived loader that sleeps on the curlThread monitor until curPos moves or a load is
 * requested, then calls loadPagesAsync.
 */
final class ImgLoadThread extends Thread
{
  final CurlBitmapProvider provider;
  private boolean running = true;
  private boolean busy = true;

  public ImgLoadThread(CurlBitmapProvider provider)
  {
    super("ImgLoad");
    this.provider = provider;
  }

  @Override
  public void run()
  {
    try
    {
      while (this.running)
      {
        // The flush runs before the stop check, so a flush requested just before stopping still
        // happens.
        if (this.provider.flushRequested)
        {
          this.provider.flushRequested = false;
          this.provider.refreshAllPages();
        }
        if (this.provider.released)
          return;
        synchronized (this.provider.curlThread)
        {
          // wait until the position changes or a load is requested
          while ((this.provider.lastLoadedPos == this.provider.curPos) && (!this.provider.needsReload) && (!this.provider.released))
            this.provider.curlThread.wait();
          // Woken by the notified flag without a position change, so the flag is cleared and the
          // next pass waits again.
          if (this.provider.lastLoadedPos == this.provider.curPos)
            this.provider.needsReload = false;
        }
        // The position is recorded before loading, so a page turn during loadPagesAsync causes
        // another pass.
        this.provider.lastLoadedPos = this.provider.curPos;
        if (!this.provider.paused)
        {
          if (this.provider.released)
            return;
          this.busy = true;
          this.provider.loadPagesAsync();
          this.busy = false;
        }
      }
    }
    catch (Exception e)
    {
      // Any exception, including an InterruptedException from wait, ends the thread after this log
      // entry.
      Log.e("ImgLoadThread", "imgThread error: " + e.toString());
    }
  }
}
