/*
 * Works directly with java.io.File paths: it lists a directory's entries and writes a new file
 * into a directory through a writer the caller supplies. Any exception while writing goes to
 * Storage.onExceptionAction, and the method then returns null.
 */
package shared.storage

import android.content.Context

import java.io.File
import java.io.FileOutputStream

object LegacyStorage {

    val TAG = "LegacyStorage"

    fun getFiles(path: String): List<File> {
        val dir = File(path)
        if (dir.exists()) {
            // listFiles gives null when the path is not a directory or cannot be read; null and
            // empty both end as an empty list.
            val list = dir.listFiles()
            if (list != null && list.isNotEmpty()) {
                return list.asList()
            }
        }
        return listOf()
    }

    fun toMedia(
        context: Context,
        newFileName: String,
        path: String,
        writeAction: (FileOutputStream) -> Unit
    ): File? {
        return try {
            val dir = File(path)
            dir.mkdirs()
            val file = File(dir, newFileName).also { Storage.onLog?.invoke(TAG, it.absolutePath) }
            // A file with the same name is deleted and created again, so the new content replaces
            // it rather than appending.
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            // Closed even when writeAction throws.
            file.outputStream().use(writeAction)
            // Reached only when writeAction finished without throwing.
            Storage.scanFile(context, file)
            file
        } catch (e: Exception) {
            Storage.onExceptionAction?.invoke(e)
            null
        }
    }
}
