/*
 * Reads typed values from the current row of an Android Cursor by column name, giving null instead
 * of failing when the cursor has no such column. The generic tryGet readers are the base. The
 * MediaStore helpers each call one of them with a fixed column, and some convert units. tryGetPath
 * combines several helpers to build a file path.
 */
package shared.storage

import android.database.Cursor
import android.os.Build
import android.provider.MediaStore

import java.io.File

object DatabaseCursorUtils {

    /*
     * try get functions  //
     */
    fun Cursor.tryGetInt(columnName: String): Int? {
        // getColumnIndex returns -1 when the column is not in the cursor's projection, and that
        // case becomes null; the same pattern repeats in every reader below.
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex == -1) {
            null
        } else {
            getInt(columnIndex)
        }
    }

    fun Cursor.tryGetString(columnName: String): String? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex == -1) {
            null
        } else {
            getString(columnIndex)
        }
    }

    fun Cursor.tryGetFloat(columnName: String): Float? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex == -1) {
            null
        } else {
            getFloat(columnIndex)
        }
    }

    fun Cursor.tryGetDouble(columnName: String): Double? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex == -1) {
            null
        } else {
            getDouble(columnIndex)
        }
    }

    fun Cursor.tryGetLong(columnName: String): Long? {
        val columnIndex = getColumnIndex(columnName)
        return if (columnIndex == -1) {
            null
        } else {
            getLong(columnIndex)
        }
    }

    fun Cursor.tryGetID(): Long? {
        return tryGetLong(MediaStore.MediaColumns._ID)
    }

    /*
     * try get functions with default column //
     */
    fun Cursor.tryGetTitle(): String? {
        return tryGetString(MediaStore.MediaColumns.TITLE)
    }

    fun Cursor.tryGetDisplayName(): String? {
        return tryGetString(MediaStore.MediaColumns.DISPLAY_NAME)
    }

    fun Cursor.tryGetData(): String? {
        return tryGetString(MediaStore.MediaColumns.DATA)
    }

    fun Cursor.tryGetRelativePath(): String? {
        return tryGetString(MediaStore.MediaColumns.RELATIVE_PATH)
    }

    /*
     * Audio functions //
     */
    fun Cursor.tryGetDurationMs(): Long? {
        return tryGetLong(MediaStore.Audio.AudioColumns.DURATION)
    }

    fun Cursor.tryGetDateAddedMs(): Long? {
        // DATE_ADDED is stored in seconds, so it is scaled to milliseconds, e.g. 1234 becomes
        // 1234000; a missing column stays null because of the safe call.
        return tryGetLong(MediaStore.Audio.AudioColumns.DATE_ADDED)?.times(1000L)
    }

    fun Cursor.tryGetDateModifiedMs(): Long? {
        return tryGetLong(MediaStore.Audio.AudioColumns.DATE_MODIFIED)?.times(1000L)
    }

    fun Cursor.tryGetDateTakenMs(): Long? {
        // DATE_TAKEN is already kept in milliseconds, so unlike the two dates above it is not
        // scaled.
        return tryGetLong(MediaStore.Audio.AudioColumns.DATE_TAKEN)
    }

    fun Cursor.tryGetAudioIsMusic(): Boolean {
        // Only a stored value of exactly 1 counts as music; a missing column or any other number
        // gives false.
        val int = tryGetInt(MediaStore.Audio.AudioColumns.IS_MUSIC)
        if (int != null && int == 1) {
            return true
        } else {
            return false
        }
    }

    fun Cursor.tryGetPath(): String? {
        var result: String? = null
        // From Q onward the path is built from RELATIVE_PATH plus DISPLAY_NAME, e.g. "Music/" and
        // "a.mp3" give an absolute path ending in Music/a.mp3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val relativePath = tryGetRelativePath()
            val displayName = tryGetDisplayName()
            if (relativePath != null && displayName != null) {
                result = File(relativePath, displayName).absolutePath
            }
        }
        // Falls back to the DATA column below Q or when either piece was missing; the result may
        // still be null.
        if (result == null) {
            result = tryGetData()
        }
        return result
    }
}
