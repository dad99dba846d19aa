/*
 * Keeps image and video rows for tests in an in-memory SQLite database, and keeps each row's file
 * on disk at its _data path. The URI's second path segment picks the table and an optional fourth
 * segment is the row id. where() ANDs that id with any selection, and query, update, delete and
 * openFile all go through it. Every cursor that query returns, including the ones delete and
 * openFile use, is also added to the shared companion list opened.
 */
package shared.storage

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * MediaStore for the tests: images and videos kept in SQLite, a row's file at its _data path
 * (from RELATIVE_PATH and the display name when inserted without one), deleted with its row.
 */
class TestMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so each provider instance starts with two empty
        // tables.
        db = SQLiteDatabase.create(null)
        for (table in listOf("images", "video")) db.execSQL(
            "CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _display_name TEXT, _data TEXT, " +
                "mime_type TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, duration INTEGER, relative_path TEXT)"
        )
        return true
    }

    /**
     * For images/media/5 under a volume segment, the segments are volume, images, media, 5, so the
     * table is images and the id is 5.
     */
    private fun table(uri: Uri) = uri.pathSegments[1]
    private fun id(uri: Uri) = uri.pathSegments.getOrNull(3)

    /**
     * A selection "title = ?" with id 5 gives "title = ? AND _id = 5". A blank selection and no id
     * give null, which matches every row.
     */
    private fun where(uri: Uri, selection: String?) =
        listOfNotNull(selection?.takeIf { it.isNotBlank() }, id(uri)?.let { "_id = $it" }).joinToString(" AND ").ifEmpty { null }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query(table(uri), projection, where(uri, selection), args, null, null, sort).also { opened += it }

    companion object {
        /** Every cursor handed out, so a test can tell they were all closed. */
        val opened = mutableListOf<Cursor>()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        // _data is filled only when the caller gave none. The caller must then give _display_name,
        // because File rejects a null child.
        if (row.getAsString("_data") == null) {
            val dir = File(Environment.getExternalStorageDirectory(), row.getAsString("relative_path") ?: "")
            row.put("_data", File(dir, row.getAsString("_display_name")).absolutePath)
        }
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update(table(uri), values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        // The files are removed first, with the same where as the row delete, so the rows still
        // name their paths.
        query(uri, arrayOf("_data"), selection, args, null).use { while (it.moveToNext()) File(it.getString(0)).delete() }
        return db.delete(table(uri), where(uri, selection), args)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Any selection is ignored here, so the URI must carry an id. The first matching row's
        // path is used.
        val path = query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) }
        // Creating the parent folders lets write modes make a file that does not exist yet.
        val file = File(path).apply { parentFile?.mkdirs() }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null
}
