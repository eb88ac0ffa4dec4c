/*
 * Writes only the header and the two strings, with no segment records, matching the 0x02 layout.
 * Unlike the segmented flush, it is not synchronized.
 */
package com.elnoren.download.storage;

import java.io.IOException;

class SimpleDownloadIndex extends DownloadIndex {
  @Override
  void flush() throws IOException {
      accessFile.seek(0);       //0
      accessFile.writeLong(flags);
      accessFile.writeInt(progress.get());
      accessFile.writeInt(segmentCount);
      accessFile.seek(0x100);       //256
      accessFile.writeUTF(url);
      accessFile.writeUTF(savePath);
  }
}
