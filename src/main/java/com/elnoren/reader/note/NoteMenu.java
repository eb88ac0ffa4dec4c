package com.elnoren.reader.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

/**
 * The note menu of a text selection. Not filled yet: the menu itself comes with the notes issue.
 */
public class NoteMenu {
	private final Context context;
	private Point offsetPoint;
	private NoteMenuCallback callback;

	public NoteMenu(Context context) {
		this.context = context;
	}

	public void setOffsetPoint(Point offsetPoint) {
		this.offsetPoint = offsetPoint;
	}

	public void setCallback(NoteMenuCallback callback) {
		this.callback = callback;
	}

	public Bitmap getZoomedBitmap(Bitmap page, int x, int y) {
		throw new UnsupportedOperationException();
	}

	public void showMagnifier(View anchor, Bitmap bitmap, int x, int y) {
		throw new UnsupportedOperationException();
	}

	public void hideMagnifier() {
	}

	public void dismiss() {
	}

	public void setAnchor(Point anchor) {
	}

	public void setNoteText(String text) {
	}

	public void showMenu(View anchor, int mode, int yOffset) {
		throw new UnsupportedOperationException();
	}

	public void shareText(String text) {
		throw new UnsupportedOperationException();
	}
}
