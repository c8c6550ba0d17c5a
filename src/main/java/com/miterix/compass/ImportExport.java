/*
 * Backs up one SQLite table to an XML file in the external storage directory and restores it from
 * that file. exportToXml turns every row into a row element whose attributes are the column
 * values, and writeFile saves the text; importFromXml reads the same shape back and inserts one
 * record per row element. Each call leaves a status message in result for getResult. filenameFull,
 * which the messages quote, is built from backupFilename when the path is formed.
 */
package com.miterix.compass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ImportExport {
	/**
	 * Full path of the last file read or written; the export success message reads it after
	 * writeFile has set it.
	 */
	private String filenameFull;
	private String result = "";
	private String backupFilename;

	public ImportExport(String fn) {
		backupFilename = fn;
	}

	/**
	 * Returns true only after the file has been written; an empty table or a null cursor sets
	 * result and writes nothing.
	 */
	public boolean exportToXml(SQLiteDatabase db, String table, Context context) {
		boolean rb = false;
		StringBuilder sb = null;
		// Get ready to dump the db to an XML file
		Cursor c = db.rawQuery("SELECT * FROM " + table, null);
		if (c != null) {
			if (c.getCount() > 0) {
				sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root>\n");
				// Examine all returned records and convert to XML output
				String rNames[] = c.getColumnNames();
				while (c.moveToNext()) {
					// Build Row Elements
					sb.append("<row ");
					for (int idx = 0; idx < rNames.length; idx++)
						sb.append(rNames[idx] + "=\"" + escapeXml(String.valueOf(c.getString(idx))) + "\" ");
					sb.append(" />\n");
				}
				sb.append("</root>");
				c.close();
			} else {
				c.close();
				result = context.getString(R.string.error_no_record);
				return rb;
			}
		} else {
			result = "Invalid query.";
			return rb;
		}
		// sb is non-null here because both paths that leave it null return earlier.
		if (writeFile(context, backupFilename, sb.toString())) {
			result = context.getString(R.string.export_completed_prefix) + " " + filenameFull + " " + context.getString(R.string.export_completed_suffix);
			rb = true;
		}
		return rb;
	}

	// Escapes characters that would break an XML attribute value
	private static String escapeXml(String value) {
		// The & is replaced first so that the & in entities produced by the later replacements is
		// not escaped again: a < becomes &lt;, not &amp;lt;.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String getResult() {
		return result;
	}

	/**
	 * Rows are inserted one at a time as they are parsed, with every attribute stored as a string
	 * value. A failed insert stops the import and returns false, and rows already inserted stay in
	 * the table because no transaction is opened here.
	 */
	public boolean importFromXml(SQLiteDatabase db, String table, Context context) {
		boolean rb = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			result = context.getString(R.string.error_no_sdcard);
			return rb;
		} else {
			File extStoragePath = Environment.getExternalStorageDirectory();
			FileReader fr = null;
			try {
				// Combining getParent with getName rebuilds the storage directory's own path, so
				// the file sits directly in that directory.
				filenameFull = extStoragePath.getParent() + "/" + extStoragePath.getName() + "/" + backupFilename;
				fr = new FileReader(filenameFull);

				XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
				xppf.setNamespaceAware(true);
				XmlPullParser parser = xppf.newPullParser();
				parser.setInput(fr);
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if (tag != null && tag.equals("row")) {
							ContentValues cv = new ContentValues();
							int tacount = parser.getAttributeCount();
							for (int i = 0; i < tacount; i++) {
								String name = parser.getAttributeName(i);
								String atrib = parser.getAttributeValue(i);
								// _id is skipped so the table assigns fresh ids instead of reusing
								// the backed-up ones.
								if (name != null && !name.equals("_id")) {
									cv.put(name, atrib);
								}
							}
							if (db.insert(table, null, cv) < 0) {
								result = context.getString(R.string.error_fail_to_insert);
								return rb;
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException xppe) {
				result = "Invalid backup file format.";
				return rb;
			} catch (IOException ioe) {
				result = context.getString(R.string.error_fail_to_read_file) + " " + filenameFull;
				return rb;
			} finally {
				// Closes the file on every path, the returns above included.
				try {
					if (fr != null) {
						fr.close();
					}
				} catch (IOException ioe) {
				}
			}
			result = context.getString(R.string.import_completed);
			rb = true;
		}
		return rb;
	}

	/**
	 * FileWriter truncates an existing file, so each export replaces the previous backup of that
	 * name. close runs in finally even when write throws, and either failure reports
	 * error_fail_to_write_file.
	 */
	private boolean writeFile(Context context, String fileName, String content) {
		boolean rb = false;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			result = context.getString(R.string.error_no_sdcard);
			return rb;
		} else {
			File extStoragePath = Environment.getExternalStorageDirectory();

			try {
				filenameFull = extStoragePath.getParent() + "/" + extStoragePath.getName() + "/" + fileName;
				FileWriter fw = new FileWriter(filenameFull);
				try {
					fw.write(content);
				} finally {
					fw.close();
				}
				rb = true;
			} catch (IOException ioe) {
				result = context.getString(R.string.error_fail_to_write_file);
				return rb;
			}
		}
		return rb;
	}
}
