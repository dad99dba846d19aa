/*
 * Reads, creates and deletes image entries in the Android MediaStore. The three query functions
 * run a content-resolver query with the same seven-column projection and turn the current row into
 * ImageData through getImageDataFromCursor. Creation starts in toMediaUri, which inserts the
 * metadata or falls back to an existing entry for the same path; toMediaFileDescriptor and toMedia
 * then open that entry for writing and remove it again if writing cannot go ahead. The deleteImage
 * overloads chain from path to ImageData to Uri, falling back to deleting only the file. Errors go
 * to the optional Storage.onExceptionAction hook, and most functions return null instead of
 * throwing.
 */
package shared.storage.image

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import shared.storage.DatabaseCursorUtils.tryGetData
import shared.storage.DatabaseCursorUtils.tryGetDateAddedMs
import shared.storage.DatabaseCursorUtils.tryGetDateModifiedMs
import shared.storage.DatabaseCursorUtils.tryGetDateTakenMs
import shared.storage.DatabaseCursorUtils.tryGetDisplayName
import shared.storage.DatabaseCursorUtils.tryGetID
import shared.storage.DatabaseCursorUtils.tryGetPath
import shared.storage.DatabaseCursorUtils.tryGetTitle
import shared.storage.Storage

object Image {

    /**
     * Passed as the first argument to every Storage.onLog call in this object.
     */
    val TAG = "Storage.Image"

    /**
     * Queries images from the MediaStore.
     *
     * @see [toMedia]
     * @see [queryByFile]
     * @see [queryByUri]
     * @see [deleteImage]
     */
    fun query(
        context: Context,
        /**
         * Environment directory type, e.g. DIRECTORY_PICTURES.
         * Only applied when searching the primary storage only.
         */
        environmentDirType: String? = null, // Environment.DIRECTORY_PICTURES + "/foo", "foo", or null
        /**
         * Example:
         * Album name "foo"
         * (checked by _data LIKE '/storage/emulated/0/foo/%')
         */
        relativePath: String? = null,
        /**
         * Example:
         * Photo name "main foo image"
         * (checked by title LIKE '%main foo image%')
         */
        searchPhrase: String? = null,
        excludeNonExists: Boolean = true,
        fromPrimaryStorage: Boolean = true,
        fromOtherStorage: Boolean = false,
    ): List<ImageData>? {
        Storage.onLog?.invoke(TAG, "query")
        // With neither volume selected there is nothing to search, so null is returned; callers
        // cannot tell this apart from a failed query.
        if (!fromPrimaryStorage && !fromOtherStorage) return null

        val imageCollection: Uri

        val searchPrimaryStorageOnly: Boolean
        // On API 29+, a primary-only request lets the MediaStore restrict the volume itself. Every
        // other case queries all external volumes and filters rows by path in the loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (fromPrimaryStorage && !fromOtherStorage) {
                imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                searchPrimaryStorageOnly = true
            } else {
                imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                searchPrimaryStorageOnly = false
            }
        } else {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            searchPrimaryStorageOnly = false
        }

        // Search for /storage/emulated/0
        val primaryStoragePath: String = Environment.getExternalStorageDirectory().absolutePath
        // The directory filter is built only for a primary-only search. For example,
        // environmentDirType "Pictures" and relativePath "foo" give "<primary>/Pictures/foo",
        // while both null give no directory condition.
        val dataDir: String? = if (fromPrimaryStorage && !fromOtherStorage) {
            if (environmentDirType != null) {
                if (relativePath != null) {
                    File(File(primaryStoragePath, environmentDirType), relativePath).absolutePath
                } else {
                    File(primaryStoragePath, environmentDirType).absolutePath
                }
            } else {
                if (relativePath != null) {
                    File(primaryStoragePath, relativePath).absolutePath
                } else {
                    null
                }
            }
        } else {
            null
        }

        val queryList = ArrayList<String>()
        val selectionArgs = ArrayList<String>()
        if (dataDir != null) {
            queryList.add("_data LIKE ?")
            // The trailing "/%" makes LIKE match files at any depth below the directory, e.g.
            // ".../Pictures/foo/a.jpg" and ".../Pictures/foo/sub/b.jpg", but not
            // ".../Pictures/foobar/c.jpg".
            selectionArgs.add("${File(dataDir).absolutePath}/%")
        }
        if (searchPhrase != null) {
            // The phrase is inlined into the SQL text rather than bound as an argument, after
            // quotes, percent signs and slashes are turned into spaces. For example, "it's 50%"
            // becomes title LIKE '%it s 50 %'.
            queryList.add(
                "title LIKE '%${
                    searchPhrase.replace("'", " ").replace("\"", " ").replace("%", " ")
                        .replace("/", " ").replace("\\", " ")
                }%'"
            )
        }
        // Joins the conditions with AND; a single condition gets no separator.
        val selection = StringBuilder().apply {
            queryList.forEachIndexed { index, item ->
                append(item)
                if (index + 1 < queryList.size) append(" AND ")
            }
        }.toString()
        Storage.onLog?.invoke(TAG, "query selection: $selection")

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN,
        )
        // Closed in finally, on every way out.
        var cursor: Cursor? = null
        try {
            Storage.onLog?.invoke(TAG, "query try")
            cursor = context.contentResolver.query(
                imageCollection, projection, selection, selectionArgs.toTypedArray(), null
            )
            // A null cursor or one with no rows returns null, not an empty list. An empty list
            // comes back only when rows exist but every one of them is filtered out.
            if (cursor != null && cursor.count > 0) {
                val instanceListForImageGallery = ArrayList<ImageData>()
                while (cursor.moveToNext()) {
                    // A row missing its id or data column aborts the whole query with null and
                    // discards rows already collected. The finally block still closes the cursor.
                    val id: Long = cursor.tryGetID() ?: return null
                    val path = cursor.tryGetData() ?: return null

                    // Drops entries whose file is no longer on disk. Each check is a filesystem
                    // call per row.
                    if (excludeNonExists && !File(path).exists()) continue
                    // Outside of the primary-only volume, filter by the file location.
                    if (!searchPrimaryStorageOnly) {
                        // Primary storage is detected by substring match on the path. For example,
                        // with only fromOtherStorage set, "<primary>/DCIM/a.jpg" fails both
                        // clauses and is skipped.
                        val isOnPrimaryStorage = path.contains(primaryStoragePath)
                        if (!(fromPrimaryStorage && isOnPrimaryStorage) && !(fromOtherStorage && !isOnPrimaryStorage)) continue
                    }
                    // The item URI is built from the same collection the query ran against, so it
                    // names the volume that was searched.
                    val contentUri: Uri =
                        ContentUris.withAppendedId(imageCollection, id)
                    val imageData = getImageDataFromCursor(cursor, contentUri)
                    if (imageData != null) instanceListForImageGallery += imageData
                }
                cursor.close()
                Storage.onLog?.invoke(TAG, "query list")
                return instanceListForImageGallery
            }
        } catch (e: Exception) {
            // Exceptions are reported to the hook and not rethrown; the function then falls
            // through and returns null.
            Storage.onLog?.invoke(TAG, "query catch")
            Storage.onExceptionAction?.invoke(e)
        } finally {
            cursor?.close()
        }
        Storage.onLog?.invoke(TAG, "query null")
        return null
    }

    /**
     * Looks up one image whose data column equals the file's absolute path exactly. On API 29+ it
     * searches every external volume, whatever volume toMediaUri inserted into.
     */
    fun queryByFile(context: Context, file: File): ImageData? {
        Storage.onLog?.invoke(TAG, "queryByFile")
        val imageCollection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            // SDK < 29
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        val selection = "${MediaStore.Images.Media.DATA}=?"

        val selectionArgs = arrayOf(
            file.absolutePath
        )

        Storage.onLog?.invoke(TAG, "queryByFile selection: $selection")
        Storage.onLog?.invoke(TAG, "queryByFile selectionArgs: $selectionArgs")

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN,
        )
        var cursor: Cursor? = null
        try {
            Storage.onLog?.invoke(TAG, "queryByFile try")
            cursor = context.contentResolver.query(
                imageCollection, projection, selection, selectionArgs, null
            )
            if (cursor != null && cursor.count > 0) {
                // Moves onto the first row; any further rows with the same path are ignored.
                cursor.moveToNext()
                // A row without an id yields null, because no content URI can be formed.
                val uri = cursor.tryGetID()?.let { id ->
                    ContentUris.withAppendedId(imageCollection, id)
                } ?: return null
                val imageData = getImageDataFromCursor(cursor, uri)
                cursor.close()
                Storage.onLog?.invoke(TAG, "queryByFile imageData $imageData")
                return imageData
            }
        } catch (e: Exception) {
            Storage.onLog?.invoke(TAG, "queryByFile catch")
            Storage.onExceptionAction?.invoke(e)
        } finally {
            cursor?.close()
        }
        Storage.onLog?.invoke(TAG, "queryByFile null")
        return null
    }

    /**
     * Queries the given URI directly with no selection, so only the first row is read; the URI is
     * handed to the result unchanged rather than rebuilt from the id.
     */
    fun queryByUri(context: Context, imageUri: Uri): ImageData? {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.DATE_TAKEN,
        )
        var cursor: Cursor? = null
        try {
            Storage.onLog?.invoke(TAG, "queryByUri try")
            cursor = context.contentResolver.query(
                imageUri, projection, null, null, null
            )
            if (cursor != null && cursor.count > 0) {
                cursor.moveToNext()
                val imageData = getImageDataFromCursor(cursor, imageUri)
                cursor.close()
                Storage.onLog?.invoke(TAG, "queryByUri imageData $imageData")
                return imageData
            }
        } catch (e: Exception) {
            Storage.onLog?.invoke(TAG, "queryByUri catch")
            Storage.onExceptionAction?.invoke(e)
        } finally {
            cursor?.close()
        }
        Storage.onLog?.invoke(TAG, "queryByUri null")
        return null
    }

    /**
     * Reads the cursor's current row, so callers must position it first. Only the path is
     * required. Title and display name fall back to parts of the file name, e.g. "/x/IMG_1.jpg"
     * gives "IMG_1" and "IMG_1.jpg". The id and dates may be null, and any exception yields null.
     */
    private fun getImageDataFromCursor(
        cursor: Cursor, uri: Uri
    ): ImageData? {
        try {
            val path = cursor.tryGetPath() ?: return null
            val title = cursor.tryGetTitle() ?: File(path).nameWithoutExtension
            val displayName = cursor.tryGetDisplayName() ?: File(path).name
            val id = cursor.tryGetID()
            val dateAdded = cursor.tryGetDateAddedMs()
            val dateModified = cursor.tryGetDateModifiedMs()
            val dateTaken = cursor.tryGetDateTakenMs()
            return ImageData(id, uri, title, displayName, path, dateAdded, dateModified, dateTaken)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Builds ImageData with no id or URI for a file outside the MediaStore. Such a value makes
     * deleteImage remove only the file. File.lastModified returns 0 for a missing file, so the
     * null branch is reached only if the call throws.
     */
    fun dummyImageDataFromFile(file: File): ImageData {
        val date: Long? = try {
            file.lastModified()
        } catch (e: Exception) {
            null
        }
        return ImageData(
            null,
            null,
            file.nameWithoutExtension,
            file.name,
            file.absolutePath,
            date,
            date,
        )
    }

    /**
     * Inserts a new entry on the primary volume (API 29+) and returns its URI, or the URI of an
     * existing entry for the same path, or null. No bytes are written here.
     */
    fun toMediaUri(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        environmentDirType: String = Environment.DIRECTORY_PICTURES,
        mimeType: String = "image/jpeg",
        dateTaken: Long? = null,
    ): Uri? {
        Storage.onLog?.invoke(TAG, "toMediaUri")
        try {
            val imageCollection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                // SDK < 29
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            // DATE_ADDED and DATE_MODIFIED take seconds, hence the division. dateTaken is stored
            // exactly as the caller passes it.
            val now = System.currentTimeMillis() / 1000

            // The directory is created on every API level. On API 29+ newFile is used only for its
            // name and for the lookup fallback.
            val newImageDirectory =
                File(Environment.getExternalStoragePublicDirectory(environmentDirType), relativePath)
            newImageDirectory.mkdirs()
            val newFile =
                File(newImageDirectory, newFileName)

            val newImageValues = ContentValues().apply {
                // Set the title of the image.
                put(MediaStore.Images.Media.TITLE, newFile.nameWithoutExtension)

                // Set the display name in the UI.
                put(MediaStore.Images.Media.DISPLAY_NAME, newFileName)

                // Set the MIME type of the image.
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)

                // Set the date the image was added to the MediaStore.
                put(MediaStore.Images.Media.DATE_ADDED, now)

                // Set the date the image was modified.
                put(MediaStore.Images.Media.DATE_MODIFIED, now)

                dateTaken?.let {
                    put(MediaStore.Images.Media.DATE_TAKEN, dateTaken)
                }

                // Use the RELATIVE_PATH property on API 29 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // For example, "Pictures" with "foo" gives "Pictures/foo", which the steps
                    // below turn into "Pictures/foo/". A blank relativePath gives "Pictures/".
                    var relativeDirPath: String = if (relativePath.isNotBlank()) {
                        File(environmentDirType, relativePath).path
                    } else {
                        environmentDirType + File.separator
                    }

                    // Remove silly '/' in the beginning.
                    if (relativeDirPath.isNotBlank() && relativeDirPath.first() == File.separatorChar) {
                        relativeDirPath = relativeDirPath.drop(1)
                    }

                    // Make sure the relative path ends with '/'.
                    if (relativeDirPath.isNotBlank() && relativeDirPath.last() != File.separatorChar) {
                        relativeDirPath += File.separator
                    }

                    put(MediaStore.Images.Media.RELATIVE_PATH, relativeDirPath)
                } else {
                    // For old Android versions only: the legacy [_data] column holds the file path.
                    Storage.onLog?.invoke(TAG, "toMediaUri newFile: ${newFile.absolutePath}")
                    // Before API 29, the data column's absolute path decides where the file lives.
                    put(MediaStore.Images.Media.DATA, newFile.absolutePath)
                }
            }

            // Insert the new image's metadata into the MediaStore.
            var insertedUri: Uri? = context.contentResolver.insert(
                // Use the external collection.
                imageCollection, newImageValues
            )
            Storage.onLog?.invoke(TAG, "toMediaUri end. insertedUri null")

            // When insert yields no URI, an existing entry with the same absolute path is reused,
            // so a later write can replace that image's content.
            if (insertedUri == null) {
                insertedUri = queryByFile(context, newFile)?.uri
            }
            Storage.onLog?.invoke(TAG, "toMediaUri end. insertedUri $insertedUri")
            return insertedUri
        } catch (e: Exception) {
            Storage.onExceptionAction?.invoke(e)
        }
        return null
    }

    /**
     * @see [toMediaUri]
     * @see [query]
     * @see [queryByFile]
     * @see [queryByUri]
     */
    fun toMediaFileDescriptor(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        environmentDirType: String = Environment.DIRECTORY_PICTURES,
        mimeType: String = "image/jpeg",
        dateTaken: Long? = null,
    ): ParcelFileDescriptor? {
        // Returns a descriptor open for writing that the caller must close. A null URI makes the
        // !! throw, which is caught; cleanup is then skipped because insertedUri is null.
        var insertedUri: Uri? = null
        try {
            insertedUri = toMediaUri(context, newFileName, relativePath, environmentDirType, mimeType, dateTaken)
            Storage.onLog?.invoke(TAG, "toMediaFileDescriptor insertedUri $insertedUri")
            return context.contentResolver.openFileDescriptor(insertedUri!!, "w")
        } catch (e: Exception) {
            Storage.onExceptionAction?.invoke(e)
        }
        try {
            // An entry that could not be opened is removed while its file holds nothing, as in
            // [toMedia].
            if (insertedUri != null && File(queryByUri(context, insertedUri)?.path ?: "").length() == 0L) {
                context.contentResolver.delete(insertedUri, null, null)
            }
        } catch (e: Exception) {
            Storage.onExceptionAction?.invoke(e)
        }
        return null
    }

    /**
     * Inserts a new image into the MediaStore and writes its content with [writeAction].
     *
     * @see [toMediaUri]
     * @see [query]
     * @see [queryByUri]
     * @see [deleteImage]
     */
    fun toMedia(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        /**
         * Environment - DIRECTORY_PICTURES
         */
        environmentDirType: String = Environment.DIRECTORY_PICTURES,
        mimeType: String = "image/jpeg",
        dateTaken: Long? = null,
        writeAction: (FileOutputStream) -> Unit,
    ): Pair<File, Uri>? {
        Storage.onLog?.invoke(TAG, "toMedia")
        try {
            val insertedUri =
                toMediaUri(context, newFileName, relativePath, environmentDirType, mimeType, dateTaken)
            Storage.onLog?.invoke(TAG, "toMedia insertedUri $insertedUri")
            if (insertedUri == null) return null

            var insertedFinalFile: File? = null
            var os: FileOutputStream? = null
            var pfd: ParcelFileDescriptor? = null
            // Becomes true only after writeAction returns; an exception from the callback leaves
            // it false and leads to cleanup.
            var isSuccess = false
            try {
                pfd = context.contentResolver.openFileDescriptor(insertedUri, "w")
                os = FileOutputStream(pfd!!.fileDescriptor)
                writeAction(os)
                isSuccess = true
            } catch (e: Exception) {
                Storage.onExceptionAction?.invoke(e)
            }
            // Both are closed before the success check, so cleanup and the path lookup below see a
            // finished file.
            pfd?.close()
            os?.close()
            if (!isSuccess) {
                // A failed write leaves no broken entry: it is removed once its file was opened
                // for writing, which empties it, or while the file holds nothing. An entry reused
                // for the same path that could not be opened keeps its image.
                if (pfd != null || File(queryByUri(context, insertedUri)?.path ?: "").length() == 0L) {
                    context.contentResolver.delete(insertedUri, null, null)
                }
                return null
            }
            try {
                // The final file is the path read back from the entry, not newFile. If that lookup
                // fails, the !! below throws and the outer catch returns null, leaving the written
                // entry in place.
                insertedFinalFile = File(queryByUri(context, insertedUri)!!.path)
            } catch (e: Exception) {
                Storage.onExceptionAction?.invoke(e)
            }

            Storage.scanFile(context, insertedFinalFile!!)
            return Pair(insertedFinalFile, insertedUri)
        } catch (e: Exception) {
            Storage.onExceptionAction?.invoke(e)
        }
        return null
    }

    /**
     * Resolves the entry by exact path and deletes it through its URI. If no entry exists or the
     * lookup fails, only the file is deleted.
     */
    suspend fun deleteImage(context: Context, path: String): Boolean {
        Storage.onLog?.invoke(TAG, "deleteImage() path: $path")
        File(path).let { file ->
            return queryByFile(context, file)?.let { imageData ->
                deleteImage(context, imageData)
            } ?: Storage.deleteOnlyFile(file)
        }
    }

    /**
     * A URI is present for entries read from the MediaStore; ImageData from dummyImageDataFromFile
     * has none, so its file is deleted directly.
     */
    suspend fun deleteImage(context: Context, imageData: ImageData): Boolean {
        Storage.onLog?.invoke(TAG, "deleteImage() imageData: $imageData")
        imageData.uri?.let { uri ->
            return deleteImage(context, uri)
        } ?: kotlin.run {
            return Storage.deleteOnlyFile(File(imageData.path))
        }
    }

    /**
     * The result is whatever Storage.tryDeleteByUri reports.
     */
    suspend fun deleteImage(context: Context, imageUri: Uri): Boolean {
        Storage.onLog?.invoke(TAG, "deleteImage() imageUri: $imageUri")
        return Storage.tryDeleteByUri(context, imageUri)
    }

    /**
     * Use [Storage.openInPlayer].
     */
    @Throws(FileNotFoundException::class)
    fun openInPlayer(context: Context, file: File) {
        shared.storage.Storage.openInPlayer(context, file, "image/*")
    }

    /**
     * Use [Storage.openInPlayer].
     */
    fun openInPlayer(context: Context, uri: Uri) {
        shared.storage.Storage.openInPlayer(context, uri, "image/*")
    }

}
