/*
 * Keeps a binary dl.index file in a per-book folder recording a download's url, save path, flags
 * and progress. The layout is a long flags at offset 0, an int progress at 8 and an int
 * segmentCount at 12, then at 256 two writeUTF strings, url and savePath, followed in the
 * segmented form by 8-byte position and length records. open reads the file back into
 * SimpleDownloadIndex when flag bit 0x02 is set and into SegmentedDownloadIndex otherwise. create
 * starts a new simple index, saveProgress rewrites it, and run waits for a flush request before
 * releasing the file.
 */
package com.elnoren.download.storage;

import android.util.Log;

import com.elnoren.core.support.PrioritizedTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DownloadIndex implements PrioritizedTask {
    private static final String LOG_TAG = DownloadIndex.class.getSimpleName();

	String url;
    String savePath;
    /**
     * Bit 0x02 marks the simple layout with no segment records; open tests it to pick the
     * subclass.
     */
    long flags = 0;

    AtomicInteger progress;

    File dir;

    File indexFile;

    /**
     * Volatile so run's polling loop sees a value set by another thread.
     */
    volatile boolean flushRequested = true;
  
    /**
     * run passes this to release once its loop ends.
     */
    boolean deleteOnStop = false;
  
    RandomAccessFile accessFile;

    int segmentCount;
    
    /**
     * Returns null when the folder or file is missing, the file cannot be opened or a read fails.
     * When bKeepOpen is false the file is closed in finally, so the returned index holds a closed
     * accessFile.
     */
    public static DownloadIndex open(File baseDir, int bookId, boolean bKeepOpen) {
        DownloadIndex index = null;
        File dir = new File(baseDir, String.valueOf(bookId));
        if(dir.exists()) {
            File indexFile = new File(dir, "dl.index");
            if(indexFile.exists()) {
	            try {
	              RandomAccessFile accessFile = new RandomAccessFile(indexFile, "rw");
	              try {
				          long flags = accessFile.readLong();
				          AtomicInteger progress = new AtomicInteger(accessFile.readInt());
				          int segmentCount = accessFile.readInt();
				          accessFile.seek(0x100);   // strings start at offset 256
				          String url = accessFile.readUTF();
				          String savePath = accessFile.readUTF();
				          
				          if((flags & 0x02) == 0) {
				              // One slot for each whole 8-byte record left in the file.
				              SegmentRecord[] segments = new SegmentRecord[(int) ((accessFile.length() - accessFile.getFilePointer()) / 8)];
				              // For example, with 300 bytes in the file and the pointer at 284
				              // after the strings, (300 - 284) / 8 gives 2 slots; i ends as the
				              // number of complete records read.
				              int i = 0;
				              try {
				              	while(true) {
				              		SegmentRecord seg = new SegmentRecord();
				              		seg.position = new AtomicInteger(accessFile.readInt());
				              		seg.length = accessFile.readInt();
				              		i++;
				              		segments[i - 1] = seg;
				              	}
				              } catch(Exception ex) {
				              	// stops at the end of the file or when the array is full
				              }
				              
				              SegmentedDownloadIndex dlIdx = new SegmentedDownloadIndex();				              
				              dlIdx.recordCount = i;
				              dlIdx.segments = segments;
				              
				              index = dlIdx;
				          }else {
				              index = new SimpleDownloadIndex();
				          }
				          index.url = url;
				          index.savePath = savePath;
				          index.flags = flags;
				          index.progress = progress;
				          index.segmentCount = segmentCount;
				          index.indexFile = indexFile;
				          // dir gets baseDir, not the book's folder; create does the same.
				          index.dir = baseDir;
				         
				          index.accessFile = accessFile;
				      } catch(final IOException ie) {
				        index = null;
				      }
	            finally {
	          	  	// Closes the file unless the caller asked to keep it and an index was built,
	          	  	// so failed opens do not leave it open.
	          	  	if (!bKeepOpen || index == null) {
	          	  		try {
	          	          accessFile.close();
	          	        } catch (IOException e) {
	          	          e.printStackTrace();
	          	        }
	          	  	}
	          	}
	          } catch (FileNotFoundException e) {
	          	index = null;
	          }
            }
        }
        return index;
    }
  
    @Override
    public void run() {
        // flushRequested starts true, so when it is still true the loop is skipped and the file is
        // released at once. When it is false, the method polls every 500 ms until another thread
        // sets it, flushes once, leaves the loop and releases.
        while (!flushRequested) {
            do {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            } while(!flushRequested);

            try {
                if(accessFile != null) {
                    flush();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
        } 

        try {
            release(deleteOnStop);
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    abstract void flush() throws IOException;

    /**
     * Closes the file first, then deletes the index when asked; the result of delete is ignored.
     */
    void release(boolean delete) throws IOException {
        if(accessFile != null) {
            accessFile.close();
        }

        if(delete) indexFile.delete();
    }

    @Override
    public int getPriority() {
        return 5;
    }
  
    @Override
    public boolean isBlocking() {
      return true;
    }

    public String getUrl() {
      return url;
    }

    /** Starts a new index for the download at baseDir/bookId/dl.index, kept open for writing. */
    public static DownloadIndex create(File baseDir, int bookId, String url, String savePath) throws IOException {
        File dir = new File(baseDir, String.valueOf(bookId));
        dir.mkdirs();
        DownloadIndex index = new SimpleDownloadIndex();
        index.url = url;
        index.savePath = savePath;
        // 0x02 marks the simple layout, so a later open builds a SimpleDownloadIndex; segmentCount
        // stays 0.
        index.flags = 0x02;
        index.progress = new AtomicInteger();
        index.indexFile = new File(dir, "dl.index");
        index.dir = baseDir;
        index.accessFile = new RandomAccessFile(index.indexFile, "rw");
        // Writes the header and strings at once, so the file holds a readable index as soon as
        // create returns.
        index.flush();
        return index;
    }

    /** Stores the bytes done so far. */
    public void saveProgress(int finished) throws IOException {
        // The whole header and both strings are rewritten, not just the progress field.
        progress.set(finished);
        flush();
    }

    /** Closes the index file, and deletes it when the download is over. */
    public void close(boolean delete) throws IOException {
        release(delete);
    }

}
