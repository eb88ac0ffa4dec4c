/*
 * Builds two popups once in the constructor, the action menu and the magnifier, and reuses them
 * for every selection. A button tap dismisses the menu and reports its action type to the
 * callback. The colour button first opens a colour dialog, and the note button, after reporting,
 * opens an editor filled from setNoteText. setCallback must be called before any tap, and
 * setAnchor and setOffsetPoint before showMenu.
 */
package com.elnoren.reader.note;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.obneren.ebook.R;

/**
 * The note menu of a text selection: a popup of copy, highlight, note, share, colour and delete,
 * the colour choice, the note text editor and the magnifier. Points are in the anchor view's
 * coordinates, moved by the offset point; the choice goes to the callback.
 */
public class NoteMenu {
	/** The highlight colours by colour index, half transparent so the text stays readable. */
	public static final int[] COLORS = { 0x80FFD800, 0x80FF4040, 0x8040C040, 0x8000CCFF, 0x80FF80C0 };
	/**
	 * Colour swatches in the same order as COLORS; index i of both arrays must match, because a
	 * tap sends COLORS[i] together with i.
	 */
	private static final int[] COLOR_VIEWS = { R.id.mNoteColorDlgToYel, R.id.mNoteColorDlgToRed,
			R.id.mNoteColorDlgToGrn, R.id.mNoteColorDlgToBlu, R.id.mNoteColorDlgToPink };
	/** The menu's buttons by action type: 0 copy, 1 highlight, 2 note, 3 share, 5 colour, 6 delete. */
	private static final int[] ACTIONS = { R.id.btn_copy, R.id.btn_highlight, R.id.btn_note_text, R.id.btn_share, 0,
			R.id.btn_color, R.id.btn_delete };
	/** The magnifier's content, the page around a point at its own scale; it is shown twice as large. */
	private static final int ZOOM_WIDTH = 113, ZOOM_HEIGHT = 61;

	private final Context context;
	/**
	 * Added to every screen position. It starts at (0, 0), and setOffsetPoint keeps the caller's
	 * Point object itself.
	 */
	private Point offsetPoint = new Point();
	private NoteMenuCallback callback;
	private final PopupWindow menu;
	private final PopupWindow magnifier;
	/**
	 * Allocated once for the menu's whole life as ARGB_8888, which takes four bytes a pixel.
	 */
	private final Bitmap zoomed = Bitmap.createBitmap(ZOOM_WIDTH, ZOOM_HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * A point in the anchor view's coordinates; showMenu puts the menu's left edge at its x and
	 * the menu's bottom at its y plus yOffset.
	 */
	private Point anchor = new Point();
	/**
	 * Never null, because setNoteText turns null into the empty string.
	 */
	private String noteText = "";

	public NoteMenu(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(R.layout.book_note_menu_popup_a, null);
		menu = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int type = 0; type < ACTIONS.length; type++) {
			// The loop index is copied into a final local so that each lambda keeps its own action
			// type.
			final int action = type;
			// A 0 in ACTIONS marks an unused type, so findViewById is never asked for id 0.
			if (ACTIONS[type] != 0) {
				content.findViewById(ACTIONS[type]).setOnClickListener(v -> onAction(action));
			}
		}
		// The magnifier layout's root must be an ImageView, since showMagnifier casts the content
		// view to one.
		magnifier = new PopupWindow(inflater.inflate(R.layout.note_magnifier_epub, null), ZOOM_WIDTH * 2,
				ZOOM_HEIGHT * 2);
	}

	public void setOffsetPoint(Point offsetPoint) {
		this.offsetPoint = offsetPoint;
	}

	public void setCallback(NoteMenuCallback callback) {
		this.callback = callback;
	}

	/** The page around (x, y), or null without a page. The same bitmap is drawn again at each call. */
	public Bitmap getZoomedBitmap(Bitmap page, int x, int y) {
		if (page == null) {
			return null;
		}
		// The bitmap is whitened first so that areas beyond the page's edges do not keep the
		// previous picture.
		zoomed.eraseColor(Color.WHITE);
		// Drawing the page shifted by half the bitmap's size minus the point puts (x, y) at the
		// centre. Example: x 200 and y 100 draw the page at (56 - 200, 30 - 100) = (-144, -70), so
		// page point (200, 100) lands at (56, 30).
		new Canvas(zoomed).drawBitmap(page, ZOOM_WIDTH / 2 - x, ZOOM_HEIGHT / 2 - y, null);
		return zoomed;
	}

	/** Shows the bitmap enlarged, centred above (x, y). */
	public void showMagnifier(View anchor, Bitmap bitmap, int x, int y) {
		if (bitmap == null) {
			return;
		}
		((ImageView) magnifier.getContentView()).setImageBitmap(bitmap);
		// The popup is 2 * ZOOM_WIDTH wide, so subtracting ZOOM_WIDTH centres it on x. Subtracting
		// its full height, 2 * ZOOM_HEIGHT, puts its bottom edge at y.
		Point at = onScreen(anchor, x - ZOOM_WIDTH, y - ZOOM_HEIGHT * 2);
		// A magnifier already showing is moved in place, and -1 keeps its current size.
		if (magnifier.isShowing()) {
			magnifier.update(at.x, at.y, -1, -1);
		} else {
			magnifier.showAtLocation(anchor, Gravity.NO_GRAVITY, at.x, at.y);
		}
	}

	public void hideMagnifier() {
		magnifier.dismiss();
	}

	public void dismiss() {
		menu.dismiss();
		hideMagnifier();
	}

	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	/** The text the note editor starts with. */
	public void setNoteText(String text) {
		noteText = text == null ? "" : text;
	}

	/**
	 * Shows the menu above the anchor point: mode 0 (a new selection) offers copy, highlight, note
	 * and share; mode 1 (an existing note) copy, note, share, colour and delete.
	 */
	public void showMenu(View view, int mode, int yOffset) {
		View content = menu.getContentView();
		for (int type = 0; type < ACTIONS.length; type++) {
			if (ACTIONS[type] != 0) {
				// Example: mode 0 shows types 0 to 3 and hides colour and delete; any other mode
				// shows every button but highlight.
				boolean shown = mode == 0 ? type <= 3 : type != 1;
				content.findViewById(ACTIONS[type]).setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		}
		// Measuring first gives the menu's height, so its bottom can be put at anchor.y + yOffset.
		// Math.max stops its top from going above the view's top.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Point at = onScreen(view, anchor.x, Math.max(0, anchor.y + yOffset - content.getMeasuredHeight()));
		// Dismissing first lets showAtLocation place a menu that is already showing at the new
		// point.
		menu.dismiss();
		menu.showAtLocation(view, Gravity.NO_GRAVITY, at.x, at.y);
	}

	public void shareText(String text) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(send, null));
	}

	private Point onScreen(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// Screen position = the view's screen position + offsetPoint + (x, y). Example: a view at
		// (0, 100), an offset of (10, 0) and a point (50, 40) give (60, 140).
		return new Point(at[0] + offsetPoint.x + x, at[1] + offsetPoint.y + y);
	}

	private void onAction(int type) {
		// The menu always closes before any action is handled.
		menu.dismiss();
		// The colour button reports nothing itself; its dialog later reports action 5 with the
		// chosen colour.
		if (type == 5) {
			chooseColor();
			return;
		}
		// For every button action, page, colour and style are passed as 0.
		callback.menuTapConfirmed(0, type, 0, 0);
		// The callback runs before the editor opens, so a setNoteText call made inside the
		// callback fills the editor.
		if (type == 2) {
			editNoteText();
		}
	}

	/** A tap on a colour sends action 5 with the colour and, as the style, its index. */
	private void chooseColor() {
		View content = LayoutInflater.from(context).inflate(R.layout.note_color_epub_dlg, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.note_changecolor)
				.setView(content).show();
		for (int i = 0; i < COLORS.length; i++) {
			final int index = i;
			View color = content.findViewById(COLOR_VIEWS[i]);
			// Each swatch takes its colour from COLORS at runtime, so the layout does not have to
			// define the colours.
			color.setBackgroundColor(COLORS[i]);
			color.setOnClickListener(v -> {
				// The dialog closes before the callback runs, so the callback sees no colour
				// dialog open.
				dialog.dismiss();
				callback.menuTapConfirmed(0, 5, COLORS[index], index);
			});
		}
	}

	/** The note text editor; an empty text is refused and the editor stays. */
	private void editNoteText() {
		// The editor layout's root must be an EditText, because the inflated view is cast to one.
		final EditText text = (EditText) LayoutInflater.from(context).inflate(R.layout.note_tag_edt_epub, null);
		text.setText(noteText);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.note_note).setView(text)
				.setPositiveButton(R.string.note_tag_save, null).setNegativeButton(R.string.cancel, null).show();
		// The positive button gets its own listener after show(). A listener passed to the builder
		// would close the dialog even for an empty text.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
			// Surrounding spaces are dropped, so a text made only of spaces counts as empty.
			String tag = text.getText().toString().trim();
			if (tag.length() == 0) {
				Toast.makeText(context, R.string.tagedit_empty, Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				callback.noteTextConfirmed(0, tag);
			}
		});
	}
}
