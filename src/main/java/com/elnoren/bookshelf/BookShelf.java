/*
 * Shows the user's books from the shelf content provider in either a grid or a list, switching
 * with a view switcher and saving the choice in preferences. One cursor, queried by category
 * (classify), is handed to the injected adapter. It is queried again on resume, on a new intent,
 * on a category switch and after a deletion. A title search replaces it and marks the category as
 * "unknown". Context-menu actions on a book view lead to reading, deleting, resuming or pausing a
 * download, moving the book and showing its details. Two broadcast receivers are registered during
 * setup and unregistered in onDestroy, where the cursor is also closed and the clients released.
 */
package com.elnoren.bookshelf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elnoren.bookshelf.dao.ShelfContract;
import com.elnoren.bookshelf.storage.BookFiles;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseApplication;
import com.elnoren.core.support.StringUtils;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.core.widget.XToggleButton;
import com.elnoren.download.client.DownloadServiceClient;
import com.elnoren.download.client.PathServerRegistry;
import com.elnoren.download.storage.DownloadIndex;
import com.elnoren.download.config.DownloadConstants;
import com.elnoren.download.service.DownloadService;
import com.elnoren.http.HttpServiceClient;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.dao.BookDao;
import com.elnoren.other.dao.BookStore;
import com.elnoren.other.dao.ClassifyDao;
import com.elnoren.other.dao.ShelfDao;
import com.elnoren.other.dao.SqliteBookDao;
import com.elnoren.other.document.Book;
import com.elnoren.other.document.Classify;
import com.elnoren.pathserver.AsynPathRequest;
import com.elnoren.util.BookUtils;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.LogUtil;
import com.gartetor.util.TongStats;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.obneren.ebook.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A singleton that is also its own Provider<BookActionListener>: get() returns this activity, so
 * code that asks for the provider receives this instance as the listener.
 */
@Singleton
public class BookShelf extends BaseActivity implements View.OnClickListener,
		SearchAction, BookActionListener, Provider<BookActionListener> {

	/**
	 * Shelf id of a placeholder book: initAddBtn makes sure a book row and a shelf row exist with
	 * this id, so the adapter can show an add button among the books.
	 */
	public static int SSId=1111;//特殊建的ssid，用作添加按钮的占位书籍
	
	private static final int BOOK_OPEN_REQUEST_CODE = 0;
	static final String TAG = BookShelf.class.getSimpleName();

	/**
	 * 显示全部书籍的浏览方式
	 */
	static final int STYLE_LIST = 1;
	static final int STYLE_SHELF = 0;
	/**
	 * The STYLE_* value on screen; onStop writes it to the "bookStyle" preference and
	 * initBookShelf reads it back.
	 */
	int bookStyle = STYLE_SHELF;
	private WindowEventManager windowEventMgr = new WindowEventManager(this);

	@Inject
	BookDao bookDao;
	@Inject
	ShelfDao shelfDao;
	@Inject
	BookStore recentDao;
	@Inject
	private ClassifyDao classifyDao;

	@Inject
	BooksAdapter booksAdapter;
	private Cursor booksCursor;

	@Inject
	@Named("uniqueId")
	private String uniqueId;
	
	@Inject
	private SharedPreferences preferences;

	private View booksGridContainer;
	GridView booksGridView;
	private View booksListContainer;
	ListView booksListView;
	private GLViewSwitcher bookSwitcher;
	private XToggleButton btnBooklist;
	Button btnAdd;
	Button btnDel;
	ToggleButton editButton;
	

	View bookPanel;

	private TextView tvTitle;

	/**
	 * Uuid of the category on screen. Null means books without a category, and "unknown" is set
	 * after a search; onPause saves it to preferences.
	 */
	String classifyId = "unknown";
	boolean startClassifyWithEdit = false;



	/**
	 * Filled and emptied by onSelectBook, and cleared by setEditState when edit mode changes.
	 */
	Set<Book> seletedBooks;

	protected BookControlPanel bookControlPanel;

	protected GestureDetector gestureDetector;

	private ResumeDownloadReceiver RDReceiver = null;
	private CoverReceiver coverReceiver = null;

	DownloadServiceClient bookDownloadprovider;

	@Inject
	private HttpServiceClient httpClientProvider;

	@Inject
	private AsynPathRequest pathClient;

	private boolean canOpenBook = true;

	/**
	 * Set from ExtHomeFolder. isLocalLibraryBook treats files under this path as local library
	 * books, and deleteLocalBook leaves those files on disk.
	 */
	private String extHomeFolderPath;
	protected ProgressDialog progressDlg;

	PathExpiredHandler pathExpiredHandler;
	BooksViewWrapper booksViewWrapper;

	private IntentFilter dlFilter;
	private IntentFilter coverFilter;

	/**
	 * Checked in onCreate before the shelf is built; when false, no placeholder add-book rows are
	 * created.
	 */
	protected boolean isInitAddBtn=true;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      
        // injectViews must run before initBookShelf, which sets adapters and listeners on the
        // views it finds.
        setContentView(R.layout.bookshelf);
        
        injectViews();
        LogUtil.debug(TAG, "screen width px:"+DisplayUtil.getScreenWidth(this)+", height px:"+DisplayUtil.getScreenHeight(this));
        LogUtil.debug(TAG, "screen width dp:"+DisplayUtil.getScreenWidthDp(this)+", height dp:"+DisplayUtil.getScreenHeightDp(this));
        LogUtil.debug(TAG, "screen getDensity:"+DisplayUtil.getDensity(this));
        
        // The placeholder rows are written before initBookShelf runs its first category query, so
        // that query can already return them.
        if(isInitAddBtn){
        	initAddBtn();
        }
        
        initBookShelf();

        // Not cancelable, so the "opening book" message stays until code dismisses it, as onStop
        // does.
        progressDlg=new ProgressDialog(this);
        progressDlg.setCancelable(false);
        
        gestureDetector = new GestureDetector(this, new BookGestureListener(this, this));

        // The download service is started and registered with the application before the client
        // attaches to it.
        startService(new Intent(this,DownloadService.class));
        ((BaseApplication)getApplication()).registerService(DownloadService.class.getName());
        bookDownloadprovider = new DownloadServiceClient();
        bookDownloadprovider.attach(this);
    }
    

	private void initAddBtn() {
    	
    	// Runs when either row is missing. The book row is inserted only if absent, and the shelf
    	// row only when the shelf lacks it, so repeated launches add no duplicates.
    	if(!bookDao.exist(SSId) || !shelfDao.isExist(SSId) ){
    		Book addBookBtn =new Book();
    		addBookBtn.ssid=SSId;
    		// Type -1 lies outside the types 0, 1, 2, 3 and 5 that viewBookInfo names.
    		addBookBtn.bookType=-1;
    		addBookBtn.pageNum=0;
    		addBookBtn.startPage=0;
    		addBookBtn.setCompleted(1);
    		bookDao.insertIfNotExist(addBookBtn);
    		if(!shelfDao.isExist(SSId)){
    			shelfDao.insertShelfAddBook(addBookBtn);
    		}
    	} 
		
	}


	/**
     * 是否有书架还有书籍
     */
    protected boolean isBookShelfHasBook() {
        boolean result = false;
        // Counts every shelf book, whatever its category; onDeleteBook calls AllBooksDelete when
        // this is false.
        List<Book> mList = shelfDao.getAllshelfbooks();
        if (mList.size() > 0) {
            result = true;
        }else {
			result=false;
		}
        return result;
    }


	public void setEditState(boolean editing){
    	// The panel is created on first use only; later calls reuse the same panel.
    	if(bookPanel == null){
    		bookPanel = bookControlPanel.createPanel();
        }
    	
        // The set is emptied and then given to the adapter before the mode changes, so the new
        // mode starts with nothing selected.
        seletedBooks.clear();
        booksAdapter.setSelectedBooks(seletedBooks);
        bookControlPanel.setEditMode(editing);
        
    }

	private void initBookShelf() {
		tvTitle.setText(R.string.my_bookshelf);

		booksViewWrapper = new BooksViewWrapper(this);
		
		// 初始化视图界面
		booksGridView.setAdapter(booksAdapter);
		booksGridView.setTag(R.layout.book);

		booksListView.setAdapter(booksAdapter);
		booksListView.setTag(R.layout.book1);

		// 注册按钮监听器
		btnAdd.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		view(R.id.btnBack).setOnClickListener(this);

		// 初始化ToolBar列表
		bookControlPanel = new BookControlPanel(this);

		seletedBooks = new HashSet<Book>();

		editButton.setOnCheckedChangeListener(new EditCheckedListener(this));

		booksAdapter.setControlPanel(bookControlPanel);

		// The toggle state is restored before its listener is attached below, so this setChecked
		// call is not reported to that listener.
		int style = preferences.getInt("bookStyle", STYLE_SHELF);
		btnBooklist.setChecked(style == STYLE_LIST);
		switchStyle(style);

		btnBooklist.setBeforeCheckedChangeListener(new StyleBeforeCheckListener(this));

		// The intent's "classify" extra comes first, then the last saved category. With neither,
		// classify is null and the field still holds "unknown", so switchClassify's test passes,
		// sets the field to null and queries the books without a category.
		String classifyId = getIntent().getStringExtra("classify");
		if (classifyId == null) {
			classifyId = preferences.getString("classify", null);
		}
		switchClassify(classifyId);
		
		setExtHomeFolderFile();
		
		httpClientProvider.attach(this);
		
		//注册书籍下载广播接收器
		RDReceiver = new ResumeDownloadReceiver(this);
		dlFilter = new IntentFilter();
		dlFilter.addAction("com.gartetor.bookshelf.BookShelf.ResumeDownloadBroadcastReceiver");
		this.registerReceiver(RDReceiver,dlFilter);
		
		coverReceiver=new CoverReceiver(this);
		coverFilter=new IntentFilter(DownloadConstants.COVER_FINISHED_ACTION);
		registerReceiver(coverReceiver, coverFilter);
	}
	
	
	private void setExtHomeFolderFile() {
		extHomeFolderPath = new ExtHomeFolder().getPath();
	}

    @Override
    protected void injectViews() {
    	// The grid and list layouts are inflated apart from the main layout; switchStyle puts one
    	// of them into the bookSwitcher.
    	booksGridContainer = create(R.layout.bookshelf_grid);
        booksGridView = (GridView) view(booksGridContainer, R.id.bookshelf);
        
        booksListContainer = create(R.layout.bookshelf_list);
        booksListView = (ListView) view(booksListContainer, R.id.booklist);
        
        btnBooklist = (XToggleButton) view(R.id.btnBooklist);
        bookSwitcher = (GLViewSwitcher) view(R.id.bookSwitcher);
        
        editButton = (ToggleButton) view(R.id.editBtn);
        btnAdd = (Button) view(R.id.btnAdd);
        btnDel = (Button) view(R.id.btnDel);
        tvTitle = (TextView) view(R.id.tvTitle);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();

		} else if (id == R.id.btnAdd) {
			AccountManager.getInstance().openAddBook(this);

		} else if (id == R.id.btnDel) {
			onDeleteBook();

		}
	}

	public void onDeleteBook() {
		bookControlPanel.deleteSelected();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the reader redraw the items; the cursor is not queried again here.
		if (requestCode == BOOK_OPEN_REQUEST_CODE) {
			Log.i(TAG, "onActivityResult");
			booksAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Queries the current category again; the new intent's extras are not read here.
		updateBooksCursor(classifyId);
		booksViewWrapper.refresh();
	}

	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		progressDlg.dismiss();
		
		// commit() writes the style synchronously, so it is stored before the activity stops.
		preferences.edit().putInt("bookStyle", bookStyle).commit();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor may already be closed or replaced by updateBooksCursor, hence the check.
		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		httpClientProvider.detach();
		bookDownloadprovider.release();
		unregisterReceiver(RDReceiver);
		unregisterReceiver(coverReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		windowEventMgr.resume();
		bookSwitcher.onResume();
		// The category is queried again on every resume, so shelf changes made while the activity
		// was paused appear in the list.
		updateBooksCursor(classifyId);
		booksViewWrapper.load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		windowEventMgr.pause();
		SharedPreferences.Editor editor = preferences.edit();
		// A null category removes the key, so the next launch reads null and shows the books
		// without a category.
		if (classifyId != null) {
			editor.putString("classify", classifyId);
		} else {
			editor.remove("classify");
		}
		editor.commit();

		bookSwitcher.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first; an event it consumes never reaches the
		// views.
		return gestureDetector.onTouchEvent(ev) ? true : super
				.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Back leaves edit mode first; the activity closes only on a back press outside edit mode.
		if (!cancelEditState()) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns true only when it actually left edit mode: the button is unchecked and the panel
	 * switched off.
	 */
	public boolean cancelEditState() {
		boolean r = false;
		if (bookControlPanel.isEditing()) {
			editButton.setChecked(false);
			bookControlPanel.setEditMode(false);
			r = true;
		}
		return r;
	}

	public boolean switchStyle(int style) {
		boolean isHandle = false;
		// In edit mode the adapter gets the panel's selection, so the new view shows the same
		// checked books.
		if (bookControlPanel.isEditing()) {
			booksAdapter.setSelectedBooks(bookControlPanel.getSelectedBooks());
		}

		booksViewWrapper.refresh();
		
		bookStyle = style;
		if (style == STYLE_LIST) {
			isHandle = bookSwitcher.showList(booksListContainer);
		} else {
			isHandle = bookSwitcher.showGrid(booksGridContainer);
		}
		// Returns the switcher's result for showing the chosen container.
		return isHandle;
	}

	public void switchClassify(String classify) {
		switchClassify(classify, null);
	}

	/**
	 * Compares the current id with the requested one, but stores the uuid of the category loaded
	 * from the DAO. Example: current "a", requested "b": "b" is looked up, and if no category
	 * exists classifyId becomes null and the books without a category are shown. Requesting "a"
	 * again does nothing.
	 */
	public void switchClassify(String classify, Set<Book> selectedBooks) {
		Classify classifyObj = classify != null ? classifyDao.get(classify)
				: null;
		if ((classifyId != null || classify != null)
				&& (classifyId == null || !classifyId.equals(classify))) {
			classifyId = classifyObj != null ? classifyObj.uuid : null;
			updateBooksCursor(classifyId);

			
			booksAdapter.setSelectedBooks(selectedBooks);
			booksViewWrapper.load();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Menu item ids 0 to 5 map to read, delete, resume download, pause download, move and
		// details. Delete only opens a confirmation dialog; the rows go only after the user
		// confirms.
		BookContextMenuInfo menuInfo = (BookContextMenuInfo) menuItem
				.getMenuInfo();
		switch (menuItem.getItemId()) {
		case 0:
			onReadBook(menuInfo.getSsid(), menuInfo.getBookView());
			//添加统计
			TongStats.readLocalBook(this);
			break;
		case 1:
			onDeleteBook(menuInfo);
			//添加统计
            TongStats.moveBooksToCategory(this);
			break;
		case 2:
			onReusmeDL(menuInfo.getSsid(), menuInfo.getBookView());
			break;
		case 3:
			onCancelDL(menuInfo.getSsid(), menuInfo.getBookView());
			break;
		case 4:
			onMoveBook(menuInfo.getSsid(), menuInfo.getBookView());
			break;
		case 5:
			onShowDetail(menuInfo.getSsid(), menuInfo.getBookView());
			break;
		default:
			break;
		}
		return super.onContextItemSelected(menuItem);
	}

	@Override
	public void onSelectBook(Book book, boolean isSelected) {

		// Calls that arrive before initBookShelf creates the set are ignored.
		if (seletedBooks != null) {
			if (isSelected) {
				seletedBooks.add(book);
			} else {
				seletedBooks.remove(book);
			}
			countSelectedNum(seletedBooks.size());
		}
	}
	
	protected void countSelectedNum(int num){
		//在有加号的时候考虑选中数量，暂不实现
		
	}
	
	protected void AllBooksDelete(){
		//全部删除的时候加号怎么考虑，暂不实现
	}
	

	@Override
	public void onReadBook(int bookId, BookView bookView) {
		//开关，防止没退出之前重复打开
		if (canOpenBook) {
			
			Book book = bookView.getBook();
			
			// A null intent means there is no reader for this book: nothing opens, but the
			// last-read time below is still updated.
			Intent intent=BookUtils.getOpenIntent(this, book);
			if (intent != null) {
				
				progressDlg.setMessage("正在打开图书…");
				progressDlg.show();
				
				// OpenBookRunnable runs one second after the progress dialog is shown.
				getWindow().getDecorView().postDelayed(new OpenBookRunnable(this), 1000);
				
					String name=AccountManager.getInstance().getLoginName(this);
					// A logged-in user other than "guest" is passed to the reader as
					// "<userId>_<loginName>", together with a cloud server address.
					if(!StringUtils.isEmpty(name) && !name.equals("guest")){
						intent.putExtra("extra_user_name", AccountManager.getInstance().getUserId(this)+"_"+name);
						intent.putExtra("extra_cloud_svr", "http://cloud.example/reader_cloud");
					}
				startActivityForResult(intent, BOOK_OPEN_REQUEST_CODE);
			}
			//点击打开书籍时，更新最后阅读时间
			shelfDao.updateLastestTime(book.getSsid());
		}
	}

    @Override
    public void onReusmeDL(int bookId, BookView bookView) {
    	Log.e(TAG, "onReusmeDL bookid:"+bookId);
    	Book book = bookView.getBook();
		
		// Without a protocol, the URL is taken from the download index in CACHE_DIR/<ssid>. If the
		// index has no URL the method stops, and once the URL is saved to the shelf the temporary
		// files are removed.
		if(book.bookProtocol == null){
			DownloadIndex indexFile = DownloadIndex.open(
					AccountConfig.CACHE_DIR, book.ssid, true);
			if (indexFile != null) {
				
				book.bookProtocol = indexFile.getUrl();
				if(book.bookProtocol == null){
					return;
				}
				if(shelfDao.updateBookProtocol(bookId,book.bookProtocol)){
					//清除临时文件
					deleteTempFile(book);
				}
			}
		}

		if(book.getBookProtocol() != null && !book.getBookProtocol().startsWith("book://")){
			onReusmeDLOPDS(book, bookView);
			
		}else{
			// The path server gets "<userId>_<loginName>" for logged-in users and "unRegister" for
			// guests and empty names.
			String name=AccountManager.getInstance().getLoginName(this);
			if(!StringUtils.isEmpty(name) && !name.equals("guest")){
				name=AccountManager.getInstance().getUserId(this)+"_"+name;
			}else{
				name="unRegister";
			}
			
			pathClient.setUserName(name);
			pathClient.setUniqueId(uniqueId);
			pathClient.setClient(httpClientProvider);
			
			// The request does not retry, and its callback gets the book; a new pathExpiredHandler
			// replaces the old one on each resume.
			PathRequest pathRequest = new PathRequest(this);
			 pathRequest.attachTo(this)
					.setPathClient(pathClient)
					.setRetry(false);
			
			pathRequest.setView(bookView);
			
			pathExpiredHandler = new PathExpiredHandler(this);
			pathRequest.setCallback(new PathRequestCallback(this,pathRequest, book));
			
			executePathRequest(pathRequest,book.getBookProtocol());

			// Registered by ssid string, so other code can find the running request for this book.
			PathServerRegistry.put(String.valueOf(book.ssid), pathRequest);
			bookView.setProgressColor(false);
			// Completed value 2 is the flag onCancelDL sets; resuming resets it to 0 in the
			// database and on the view's book.
			if(bookView.getBook().completed==2){
				shelfDao.updateCompletedFlag(bookId,0);
				bookView.getBook().completed=0;
			}
		}
	}
    
    final void executePathExpired(PathRequest pathRequest, Book book) {
    	AccountManager.getInstance().refreshPath(this,book ,new PathExpiredCallback(this, book,pathRequest));
	}
    
    final void executePathRequest(PathRequest pathRequest,String book_protocol) {
		// The HTTP client is reattached and connected when it has dropped, before the request
		// starts.
		if(!httpClientProvider.isConnected()){
			httpClientProvider.attach(this);
			httpClientProvider.connect();
		}
		pathRequest.start(book_protocol);
	}

	public void onDeleteBook(int bookId, BookView bookView) {
		
		// Nothing else happens unless the shelf row was deleted. The cursor is queried again
		// first, then the book and recent rows are removed and any download task for that id is
		// cancelled.
		if (shelfDao.delete(bookId)) {
			//更新booksCursor，这样有分类的时候可以实时更新
			updateBooksCursor(classifyId);

			bookDao.delete(bookId);
			
			recentDao.delete(bookId);
			
			bookDownloadprovider.cancelTask(String.valueOf(bookId));
			if (!isBookShelfHasBook()) {
				AllBooksDelete();
			}
		}

	}

	private void onDeleteBook(BookContextMenuInfo menuInfo) {

		showDelAlertDlg(menuInfo);
	}

	@Override
	public void onCancelDL(int bookId, BookView bookView) {
		Log.e("bookview", "onCancelDL");
		Book book = bookView.getBook();

	
		// The download is paused, not removed; flag 2 and the progress colour mark the book as
		// stopped until onReusmeDL resets them.
		bookDownloadprovider.pauseTask(String.valueOf(bookId));

		shelfDao.updateCompletedFlag(bookId, 2);
		book.completed=2;
		bookView.setProgressColor(true);

	}

	public void onMoveBook(int bookId, BookView bookView) {
		// Marks that the category screen should open in edit mode, and selects the book view in
		// the panel.
		startClassifyWithEdit = true;
		bookView.setSelected(true);
		bookControlPanel.select(bookView);

	}

	public void onShowDetail(int bookId, BookView bookView) {

		View dlgView = LayoutInflater.from(this).inflate(
				R.layout.book_detail3, null);
		viewBookInfo(dlgView, bookView.getBook());
		new AlertDialog.Builder(this).setTitle(R.string.book_detail_title)
				.setView(dlgView)
				.setPositiveButton(R.string.close, new DetailCloseListener(this))
				.create().show();

	}

	private void viewBookInfo(View dlgView, Book book) {
		// The shown fields come from the row loaded with BOOK_INFO_MAPPER, not from the view's
		// Book.
		book = bookDao.get(book.getSsid(), SqliteBookDao.BOOK_INFO_MAPPER);
		File bookFile = BookUtils.getBookFile(book);
		TextView tv_book_name = (TextView) dlgView
				.findViewById(R.id.book_name_detail);
		TextView tv_author = (TextView) dlgView.findViewById(R.id.author_detail);
		TextView tv_publisher = (TextView) dlgView
				.findViewById(R.id.publisher_detail);
		TextView tv_publishdate = (TextView) dlgView
				.findViewById(R.id.publish_date_detail);
		TextView tv_pages = (TextView) dlgView.findViewById(R.id.total_pages_detail);
		TextView tv_filetype = (TextView) dlgView.findViewById(R.id.book_type_detail);
		TextView tv_file_path = (TextView) dlgView.findViewById(R.id.file_path_detail);

		tv_book_name.setText(book.getTitle());
		tv_author.setText(book.getAuthor());
		tv_publisher.setText(book.getPublisher());
		tv_publishdate.setText(book.getPublishdate());
		
		int pages=book.getPageNum();
		// The page count is shown only when positive; a type outside the cases below leaves the
		// file type blank.
		if(pages>0){
		    tv_pages.setText(String.valueOf(pages));
		}
		
		tv_file_path.setText(bookFile.getAbsolutePath());
		switch(book.bookType){
		case 0:
			tv_filetype.setText("pdz");
			break;
		case 1:
			tv_filetype.setText("epub");
			break;
		case 2:
			tv_filetype.setText("pdf");
			break;
		case 3:
			tv_filetype.setText("pdg");
			break;
		case 5:
			tv_filetype.setText("pdzx");
			break;
		}
	}

	private void showDelAlertDlg(BookContextMenuInfo menuInfo) {
		Book book = menuInfo.getBookView().getBook();
		book = bookDao.get(book.getSsid(), SqliteBookDao.BOOK_INFO_MAPPER);
		File bookFile = BookFiles.getBookFileInCache(book);

		View dlgView = LayoutInflater.from(this).inflate(
				R.layout.book_delete_alert, null);
		TextView tv_book_name = (TextView) dlgView.findViewById(R.id.tvDeleteBookName);
		tv_book_name.setText(getString(R.string.sure_to_delete_book,book.getTitle()));
		CheckBox cb = (CheckBox) dlgView.findViewById(R.id.cbWithDeleteLocalBook);
		TextView tv_del_notice = (TextView) dlgView.findViewById(R.id.tvDeleteBookNotice);

		// The notice is shown only for files under the external home folder; the checkbox is
		// passed to the confirm listener, which decides what to delete.
		if (!isLocalLibraryBook(bookFile.getAbsolutePath())) {
			tv_del_notice.setVisibility(View.GONE);
		} else {
			tv_del_notice.setVisibility(View.VISIBLE);
		}

		new AlertDialog.Builder(this)
				.setTitle(R.string.warning)
				.setView(dlgView)
				.setPositiveButton(R.string.yes,
						new DeleteConfirmListener(this,menuInfo, book, cb))
				.setNegativeButton(R.string.no, new DeleteCancelListener(this))
				.create().show();

	}
	
	final void deleteLocalBook(Book book) {
		File bookFile = BookUtils.getBookFile(book);
		// Example: with home folder "/sdcard/x", the file "/sdcard/x/a.pdf" is kept, and a file
		// elsewhere is deleted if it exists. The temporary files are removed in both cases.
		if (!isLocalLibraryBook(bookFile.getAbsolutePath()) && bookFile.exists()) {
			bookFile.delete();
		}
		deleteTempFile(book);
	}

	private boolean isLocalLibraryBook(String bookfilePath) {
		// With no home folder path, no file counts as a local library book.
		return (extHomeFolderPath != null)
				&& bookfilePath.startsWith(extHomeFolderPath);
	}

	private void deleteTempFile(Book book) {
		
		// Removes CACHE_DIR/<ssid>/dl.temp, CACHE_DIR/<ssid>/dl.index and "<book file>.temp";
		// files that do not exist just return false, and the results are ignored.
		File cacheFolder = new File(AccountConfig.CACHE_DIR, String.valueOf(book.ssid));
		
		// 删除主体临时文件
		File mainTempFile = new File(cacheFolder,"dl.temp");
		// 删除索引文件
		File indexFile = new File(cacheFolder,"dl.index");
		File table_tempFile = new File(BookUtils.getBookFile(book).getAbsolutePath() + ".temp");
		
		mainTempFile.delete();
		indexFile.delete();
		table_tempFile.delete();
	}

	@Override
	public BookActionListener get() {
		return this;
	}

	@Override
	public void doAction(SearchCallback callback, String keyword) {
			Cursor cs = getLikeBooksCursor(keyword);
			// An empty search key gives no cursor: the list stays as it is, but the callback is
			// still told the search finished.
			if (cs != null) {
				// 索引搜索后修改图书标志
				classifyId = "unknown";

				booksCursor = cs;
				// changeCursor closes the cursor shown before.
				booksAdapter.changeCursor(cs);
				booksViewWrapper.refresh();
			}
			callback.onSearchFinished(false);
		
	}

	private void onReusmeDLOPDS(Book book, BookView bookView) {
		Log.e("bookview", "onReusmeDLOPDS");
		if (!httpClientProvider.isConnected()) {
			httpClientProvider.attach(this);
			httpClientProvider.connect();
		}
		try {
			// If preparing the protocol or starting the download throws, the error is printed and
			// the view's colour and flag are left unchanged.
			AccountManager.getInstance().prepareProtocol(this, book.bookProtocol);

			// The direct download reads its URL from pdzUrl, so the protocol is copied there
			// first.
			book.pdzUrl= book.bookProtocol;
			bookDownloadprovider.startDownload(book,shelfDao, bookView, AccountConfig.DOWNLOAD_HOST, AccountConfig.DOWNLOAD_PATH, AccountConfig.DOWNLOAD_PARAMS);
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		bookView.setProgressColor(false);
		if(bookView.getBook().completed==2){
			shelfDao.updateCompletedFlag(book.getSsid(),0);
			bookView.getBook().completed=0;
		}
	}

	@Override
	public void addWindowListener(WindowListener windowListener) {
		windowEventMgr.addWindowListener(windowListener);
	}

	@Override
	public void removeWindowListener(WindowListener windowListener) {
		windowEventMgr.removeWindowListener(windowListener);
	}

	private Cursor getLikeBooksCursor(String keyword) {
		// Example: key "war" gives "title like '%war%'", newest updateTime first; an empty key
		// returns null.
		String searchKey = BookFiles.toSearchKeyword(keyword);
		Cursor cs = !StringUtils.isEmpty(searchKey) ? getContentResolver()
				.query(ShelfContract.CONTENT_URI, null, "title like ?",
						new String[] { "%" + searchKey + "%" }, "t_shelf.updateTime desc")
				: null;
		return cs;

	}

	final void updateBooksCursor(String classifyId) {
		// The old cursor is closed before the new query, and the field is cleared in case the
		// query fails.
		if (booksCursor != null && !booksCursor.isClosed()) {
			booksCursor.close();
		}
		booksCursor = null;
		// "unknown" marks search results, which a new query replaces with the books without a
		// category.
		if (classifyId != null && !classifyId.equals("unknown")) {
			booksCursor = getContentResolver().query(ShelfContract.CONTENT_URI,
					null, "classify=?", new String[] { classifyId },
					"t_shelf.updateTime desc");
		} else {
			booksCursor = getContentResolver().query(ShelfContract.CONTENT_URI,
					null, "classify is null", null, "t_shelf.updateTime desc");
		}
		booksAdapter.swapCursor(booksCursor);

	}

	@Override
	public void finish() {
		// Read before super.finish(), so only the first call plays the exit animation; later calls
		// return early.
		boolean finishing = isFinishing();
		super.finish();
		if (finishing) {
			return;
		}
		finishWithAnim();
	}

	/**
	 * Replaces the default exit transition with a scale-in and a slide to the right.
	 */
	protected void finishWithAnim() {
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

}
