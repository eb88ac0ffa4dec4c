/*
 * Runs on an Android Handler's looper and turns two message codes into provider calls. Code 101
 * refreshes the current page, and code 102 applies a NoteInfo to the current page, but only for
 * book types 101 and 102. Any other code is ignored.
 */
package com.elnoren.reader.curl;

import android.os.Handler;
import android.os.Message;

import com.elnoren.reader.document.NoteInfo;

class CurlHandler extends Handler
{
  final CurlBitmapProvider provider;

  CurlHandler(CurlBitmapProvider provider)
  {
    this.provider = provider;
  }

  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 101:
      // arg1 of 0 refreshes through notifyLoadComplete, any other value through startLoadThread;
      // obj is appended to the tag.
      if (msg.arg1 == 0)
      {
        this.provider.notifyLoadComplete("REFRESH_CUR_PAGE_0," + msg.obj);
        return;
      }
      this.provider.startLoadThread("REFRESH_CUR_PAGE_1," + msg.obj);
      return;
    case 102:
      if ((this.provider.bookType == 101) || (this.provider.bookType == 102))
      {
        // For code 102, obj must be a NoteInfo or this cast throws.
        NoteInfo note = (NoteInfo)msg.obj;
        this.provider.updateNoteAt(this.provider.curPage, note);
      }
      return;
    default:
      return;
    }
  }
}
