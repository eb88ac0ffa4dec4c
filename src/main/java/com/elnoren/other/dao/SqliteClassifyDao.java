/*
 * Reads and adds shelf categories through the ContentResolver at AccountConfig.classifyUri,
 * turning each row's uuid and name into a Classify. create looks the name up first and inserts
 * only when get finds nothing. It then reads the row back, so the caller gets what the provider
 * stored.
 */
package com.elnoren.other.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elnoren.core.db.AbstractCursorMapper;
import com.elnoren.core.db.AbstractDao;
import com.elnoren.other.config.AccountConfig;
import com.elnoren.other.document.Classify;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.UUID;

@Singleton
public class SqliteClassifyDao extends AbstractDao implements ClassifyDao {

	static final AbstractCursorMapper<Classify> CLASSIFY_MAPPER = new AbstractCursorMapper<Classify>() {
		@Override
		public Classify mapRow(Cursor cursor) {
			Classify classify = new Classify();
			classify.uuid = getString(cursor, "uuid");
			classify.name = getString(cursor, "name");
			return classify;
		}
	};

	@Inject
	protected ContentResolver contentResolver;

	/** Finds a category by its name or by its uuid; null when there is none. */
	@Override
	public Classify get(String name) {
		// One argument fills both placeholders, so a string equal to some row's uuid finds that
		// row even when no name matches.
		return get(contentResolver.query(AccountConfig.classifyUri, null, "name=? or uuid=?",
				new String[] { name, name }, null), CLASSIFY_MAPPER);
	}

	/** The category of that name, made with a new uuid when there is none yet. */
	public Classify create(String name) {
		Classify classify = get(name);
		if (classify == null) {
			ContentValues values = new ContentValues();
			values.put("uuid", UUID.randomUUID().toString());
			values.put("name", name);
			contentResolver.insert(AccountConfig.classifyUri, values);
			// The row is read back rather than built here; if the insert leaves no matching row,
			// null is returned.
			classify = get(name);
		}
		return classify;
	}
}
