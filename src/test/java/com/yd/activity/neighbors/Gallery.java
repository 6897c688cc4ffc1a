package com.yd.activity.neighbors;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.yd.Harness;

/**
 * The device's media store, which the host provides: it keeps the rows inserted into the images and
 * thumbnails tables and answers the queries the app's GetSysThumbnailsOrImgsImpl makes.
 */
public class Gallery extends ContentProvider {

	/**
	 * Rows are kept in insertion order, and query returns them in that order, because it ignores
	 * its sort argument.
	 */
	private final List<ContentValues> images = new ArrayList<ContentValues>();
	private final List<ContentValues> thumbnails = new ArrayList<ContentValues>();

	/** Registers an empty media store. */
	public static void setUp() {
		// Later inserts and queries reach this provider only after this registration.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** Writes a picture file of the width, as the camera or the gallery would. */
	public static File picture(File file, int width) throws Exception {
		// Without the parent directories, FileOutputStream could not create the file; mkdirs'
		// result is ignored, so a directory that already exists does no harm.
		file.getParentFile().mkdirs();
		Harness.picture(new FileOutputStream(file), width, 48);
		return file;
	}

	/** Adds a picture (as many pixels wide as its id says) with its thumbnail to the gallery, as the media scanner would. */
	public static void add(String id) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		ContentValues image = new ContentValues();
		image.put("_id", id);
		// The id must be a decimal integer, or Integer.parseInt throws; for example, "64" writes
		// DCIM/64.jpg as a picture 64 pixels wide and 48 high.
		image.put("_data", picture(new File(dir, id + ".jpg"), Integer.parseInt(id)).getPath());
		image.put("_display_name", id + ".jpg");
		image.put("bucket_id", "1");
		image.put("bucket_display_name", "Camera");
		ContentValues thumbnail = new ContentValues();
		// Prefixing "9" gives the thumbnail its own id, so image "64" gets thumbnail "964", while
		// image_id still links it back to "64".
		thumbnail.put("_id", "9" + id);
		thumbnail.put("_data", picture(new File(dir, ".thumbnails/" + id + ".jpg"), Integer.parseInt(id)).getPath());
		thumbnail.put("image_id", id);
		thumbnail.put("kind", "1");
		thumbnail.put("width", "64");
		thumbnail.put("height", "48");
		// The image row goes in before its thumbnail row, so a query that reaches the thumbnails
		// table already finds the image they point to.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);
	}

	private List<ContentValues> table(Uri uri) {
		// Any URI whose path lacks "thumbnails" falls to the images list, including URIs of other
		// media tables.
		return uri.getPath().contains("thumbnails") ? thumbnails : images;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		table(uri).add(values);
		// The returned URI ends with the row's own id, for example ".../media/64".
		return Uri.withAppendedPath(uri, values.getAsString("_id"));
	}

	/** Answers "all rows" or "_id=?". */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : table(uri)) {
			// Any non-null selection is treated as "_id=?": its text is never read, only args[0]
			// is compared, so a selection needs at least one argument.
			if (selection == null || row.getAsString("_id").equals(args[0])) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// A column the row lacks comes back as null, and every value was stored as a
					// string, so "width" reads back as "64", not as an int.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Rows are never removed, so the lists only grow while the provider lives.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
