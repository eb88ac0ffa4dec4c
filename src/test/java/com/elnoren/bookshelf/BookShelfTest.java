/*
 * Drives the shelf screen, a MainActivity used as a BookShelf, under Robolectric. Three books are
 * written through the injected ShelfDao before the activity is built. Helpers lay out the
 * container the current style shows so its children exist as BookView tiles, find tiles by title,
 * fire context-menu items against a tile, and click dialog buttons. Each helper idles the main
 * looper so posted work runs before the asserts. The tests cover style persistence, edit-mode
 * deletion, covers, details, moving to a category, search and back handling.
 */
package com.elnoren.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextMenu;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.other.config.CoverPaths;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.util.BookUtils;
import com.obneren.Fixtures;
import com.obneren.ebook.R;
import com.obneren.settings.AppSettings;
import com.obneren.ui.MainActivity;
import com.obneren.ui.ScanPromptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
	private ShelfDao shelfDao;
	private ActivityController<MainActivity> controller;
	private MainActivity shelf;

	@Before
	public void setUp() {
		Fixtures.joinServices();
		shelfDao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(ShelfDao.class);
		// ssids 41 to 43 pick their titles by index ssid - 41, and pageNum is 100 + ssid. So
		// Werther (42) has 142 pages, which the details test reads back.
		for (int ssid = 41; ssid <= 43; ssid++) {
			Book book = new Book();
			book.ssid = ssid;
			book.title = new String[] { "Faust", "Werther", "Egmont" }[ssid - 41];
			book.author = "Goethe";
			book.pageNum = 100 + ssid;
			book.bookType = 2;
			book.completed = 1;
			shelfDao.insert(book);
		}
		// The activity is built only after the rows exist, so its first load lists all three
		// books.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		shelf = controller.get();
	}

	private List<BookView> tiles() {
		BookShelf base = shelf;
		// Style 1 means the list view and any other value the grid.
		ViewGroup books = base.bookStyle == 1 ? base.booksListView : base.booksGridView;
		// Without an explicit measure and layout the container may have no children yet. A height
		// of 2000 is enough for all three tiles.
		books.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		books.layout(0, 0, 480, 2000);
		List<BookView> tiles = new ArrayList<BookView>();
		for (int i = 0; i < books.getChildCount(); i++) {
			tiles.add((BookView) books.getChildAt(i));
		}
		return tiles;
	}

	private BookView tile(String title) {
		for (BookView tile : tiles()) {
			if (tile.getBook().title.equals(title)) {
				return tile;
			}
		}
		// Returns null when no tile has that title, so callers then fail on first use.
		return null;
	}

	private void menu(final BookView tile, int item) {
		// RoboMenuItem carries only the item id. getMenuInfo is overridden to return the tile's
		// own menu info, which is how the activity knows which book the item is for.
		shelf.onContextItemSelected(new RoboMenuItem(item) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return tile.getContextMenuInfo();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		// Acts on the most recently shown dialog, so it must come after the step that opens it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsBooksInGridAndListAndKeepsTheStyle() {
		assertEquals(3, tiles().size());
		shelf.findViewById(R.id.btnBooklist).performClick();
		assertEquals(1, ((BookShelf) shelf).bookStyle);
		assertEquals(3, tiles().size());
		assertEquals("Faust", tile("Faust").getBook().title);
		// A new activity is then built from scratch and still reads style 1, so the style is kept
		// beyond one activity instance.
		controller.pause().stop().destroy();

		shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(1, ((BookShelf) shelf).bookStyle);
	}

	@Test
	public void editModeDeletesTheSelectionAndTheLastBookLeadsToTheScanPrompt() {
		shelf.findViewById(R.id.btnEdit).performClick();
		// In edit mode a tap selects the tile instead of opening the book, and the delete button's
		// label carries the selected count.
		tile("Faust").performClick();
		tile("Werther").performClick();
		Button delete = (Button) shelf.findViewById(R.id.btnDelete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals("删除(2)", delete.getText().toString());
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shelfDao.isExist(41));
		assertFalse(shelfDao.isExist(42));
		assertEquals(1, tiles().size());

		tile("Egmont").performClick();
		// Deleting the last book opens ScanPromptActivity, clears the start-on-bookshelf setting
		// and finishes the shelf.
		delete.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ScanPromptActivity.class.getName(),
				shadowOf(shelf).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppSettings.isStartBookshelf(shelf));
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void aTileTheMenuSelectedIsLeftByOneTap() {
		// Item 4 puts the tile into the selection. The label then counts it with Werther (2), and
		// one further tap on it deselects it (1).
		menu(tile("Egmont"), 4);
		tile("Werther").performClick();
		Button delete = (Button) shelf.findViewById(R.id.btnDelete);
		assertEquals("删除(2)", delete.getText().toString());
		tile("Egmont").performClick();
		assertEquals("删除(1)", delete.getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCoverFillsItsFrame() throws Exception {
		// A 100x140 blue PNG is written at the cover path for ssid 41 before a new activity is
		// built, so the tile loads it. Native graphics mode lets the drawing produce real pixels.
		File file = CoverPaths.getCoverFile(41);
		file.getParentFile().mkdirs();
		Bitmap blue = Bitmap.createBitmap(100, 140, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shelf = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView cover = (ImageView) tile("Faust").findViewById(R.id.bookCover);
		Bitmap shown = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
		cover.draw(new Canvas(shown));
		// The pixel two in from the bottom-right corner is blue, which shows the cover is scaled
		// to fill the whole frame and not letterboxed.
		assertEquals(Color.BLUE, shown.getPixel(cover.getWidth() - 2, cover.getHeight() - 2));
	}

	@Test
	public void contextDeleteWithTheBoxTickedRemovesTheFile() throws Exception {
		BookView faust = tile("Faust");
		File file = BookUtils.getBookFile(faust.getBook());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// Item 1 opens the delete dialog. Its box is ticked, so the three-byte local file goes
		// along with the row.
		menu(faust, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.cbWithDeleteLocalBook)).setChecked(true);
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(shelfDao.isExist(41));
		assertFalse(file.exists());
	}

	@Test
	public void detailsShowTitleAuthorPagesTypeAndPath() {
		BookView werther = tile("Werther");
		// Item 5 shows the details. bookType 2 is shown as "pdf" and the page count is the 142
		// from setUp.
		menu(werther, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Werther", ((TextView) dialog.findViewById(R.id.book_name_detail)).getText().toString());
		assertEquals("Goethe", ((TextView) dialog.findViewById(R.id.author_detail)).getText().toString());
		assertEquals("142", ((TextView) dialog.findViewById(R.id.total_pages_detail)).getText().toString());
		assertEquals("pdf", ((TextView) dialog.findViewById(R.id.book_type_detail)).getText().toString());
		assertEquals(BookUtils.getBookFile(werther.getBook()).getAbsolutePath(),
				((TextView) dialog.findViewById(R.id.file_path_detail)).getText().toString());
	}

	@Test
	public void moveShowsTheBookInItsCategory() {
		menu(tile("Egmont"), 4);
		// Egmont was selected through item 4. btnMove opens a dialog whose view is an EditText for
		// the category name.
		shelf.findViewById(R.id.btnMove).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Drama");
		click(AlertDialog.BUTTON_POSITIVE);
		// After the move, the shelf shows the category Egmont went into. A null category lists the
		// other two books.
		assertEquals(1, tiles().size());
		assertEquals("Egmont", tiles().get(0).getBook().title);

		shelf.switchClassify(null);
		assertEquals(2, tiles().size());
		shelf.switchClassify("Drama");
		assertEquals("Egmont", tiles().get(0).getBook().title);
	}

	@Test
	public void titleSearchListsTheMatch() {
		final boolean[] finished = new boolean[1];
		// The callback has already run when doAction returns, and only the title containing "Wert"
		// is listed. Pausing and resuming reloads all three books.
		shelf.doAction(found -> finished[0] = true, "Wert");
		assertTrue(finished[0]);
		assertEquals(1, tiles().size());
		assertEquals("Werther", tiles().get(0).getBook().title);
		controller.pause().resume();
		assertEquals(3, tiles().size());
	}

	@Test
	public void backButtonClosesTheShelf() {
		shelf.findViewById(R.id.btnBack).performClick();
		assertTrue(shelf.isFinishing());
	}

	@Test
	public void backLeavesEditModeThenAsksToExit() {
		shelf.findViewById(R.id.btnEdit).performClick();
		// The first back press only leaves edit mode and shows no dialog. The second asks to exit,
		// and the positive button finishes the shelf.
		shelf.onBackPressed();
		assertFalse(shelf.bookControlPanel.isEditing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shelf.onBackPressed();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shelf.isFinishing());
	}
}
