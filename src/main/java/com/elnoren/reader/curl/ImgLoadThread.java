package com.elnoren.reader.curl;

import android.util.Log;

/**
 * Long-lived loader that sleeps on the curlThread monitor until curPos moves or a load is
 * requested, then calls loadPagesAsync.
 */
final class ImgLoadThread extends Thread
{
  final CurlBitmapProvider view;
  private boolean running = true;
  private boolean busy = true;

  public ImgLoadThread(CurlBitmapProvider paramCurlBitmapProvider)
  {
    super("ImgLoad");
    this.view = paramCurlBitmapProvider;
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
        if (this.view.flushRequested)
        {
          this.view.flushRequested = false;
          this.view.refreshAllPages();
        }
        if (this.view.released)
          return;
        synchronized (this.view.curlThread)
        {
          // wait until the position changes or a load is requested
          while ((this.view.lastLoadedPos == this.view.curPos) && (!this.view.needsReload) && (!this.view.released))
            this.view.curlThread.wait();
          // Woken by the notified flag without a position change, so the flag is cleared and the
          // next pass waits again.
          if (this.view.lastLoadedPos == this.view.curPos)
            this.view.needsReload = false;
        }
        // The position is recorded before loading, so a page turn during loadPagesAsync causes
        // another pass.
        this.view.lastLoadedPos = this.view.curPos;
        if (!this.view.paused)
        {
          if (this.view.released)
            return;
          this.busy = true;
          this.view.loadPagesAsync();
          this.busy = false;
        }
      }
    }
    catch (Exception localException)
    {
      // Any exception, including an InterruptedException from wait, ends the thread after this log
      // entry.
      Log.e("ImgLoadThread", "imgThread error: " + localException.toString());
    }
  }
}
