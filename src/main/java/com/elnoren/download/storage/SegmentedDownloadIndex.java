package com.elnoren.download.storage;

import java.io.IOException;

class SegmentedDownloadIndex extends DownloadIndex {
  int recordCount;
  SegmentRecord[] segments;
  
  public SegmentedDownloadIndex(){
  	segments = new SegmentRecord[1];
  }
	
  /**
   * Records go straight after savePath, so their offset shifts with the two string lengths. Only
   * the first recordCount entries are written.
   */
  @Override
  synchronized void flush() throws IOException {
      accessFile.seek(0);         //offset=0
      accessFile.writeLong(flags);
      accessFile.writeInt(progress.get());
      accessFile.writeInt(segmentCount);
      accessFile.seek(0x100);     //offset=256
      accessFile.writeUTF(url);
      accessFile.writeUTF(savePath);
      
      for(int i = 0; i < recordCount; i++) {
          accessFile.writeInt(segments[i].position.get());
          accessFile.writeInt(segments[i].length);
      }
  }
}
