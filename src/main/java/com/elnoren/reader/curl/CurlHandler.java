package com.elnoren.reader.curl;

import android.os.Handler;
import android.os.Message;

import com.elnoren.reader.document.NoteInfo;

/**
 * Runs on its looper's thread and forwards page-refresh and note-draw messages to the provider.
 */
class CurlHandler extends Handler
{
  final CurlBitmapProvider view;

  CurlHandler(CurlBitmapProvider paramCurlBitmapProvider)
  {
    this.view = paramCurlBitmapProvider;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    case 101:
      // arg1 of 0 refreshes through notifyLoadComplete, any other value through startLoadThread;
      // obj is appended to the tag.
      if (paramMessage.arg1 == 0)
      {
        this.view.notifyLoadComplete("REFRESH_CUR_PAGE_0," + paramMessage.obj);
        return;
      }
      this.view.startLoadThread("REFRESH_CUR_PAGE_1," + paramMessage.obj);
      return;
    case 102:
      // Notes are drawn only in load modes 101 and 102; otherwise the message is dropped.
      if ((this.view.bookType == 101) || (this.view.bookType == 102))
      {
        NoteInfo localNoteInfo = (NoteInfo)paramMessage.obj;
        this.view.updateNoteAt(this.view.curPage, localNoteInfo);
      }
      return;
    default:
      return;
    }
  }
}
