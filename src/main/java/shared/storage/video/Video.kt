/*
 * Reads and writes video entries in Android's MediaStore. The three query methods turn cursor rows
 * into VideoData through one private mapper. query filters by folder, title phrase and storage
 * volume, queryByFile matches an exact path, and queryByUri reads a known item. toMediaUri inserts
 * a new row, using RELATIVE_PATH from Android Q onward and an absolute DATA path before it, and
 * falls back to a path lookup when the insert yields nothing. toMediaFileDescriptor and toMedia
 * open that row for writing, and toMedia then re-queries its real path and has Storage scan it.
 * The query and insert methods report exceptions through Storage's onExceptionAction hook and
 * return null, while the delete methods prefer the MediaStore URI and otherwise delete the plain
 * file.
 */
package shared.storage.video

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
import shared.storage.DatabaseCursorUtils.tryGetDurationMs
import shared.storage.DatabaseCursorUtils.tryGetID
import shared.storage.DatabaseCursorUtils.tryGetPath
import shared.storage.DatabaseCursorUtils.tryGetTitle
import shared.storage.Storage
import shared.storage.Storage.onExceptionAction
import shared.storage.Storage.onLog

object Video {
    /**
     * Tag passed to every onLog call in this object.
     */
    val TAG = "Storage.Video"

    /**
     * Returns null when both storage flags are false, when the cursor is missing or empty, on an
     * exception, or when any row lacks an id or data path. When rows exist but every one is
     * filtered out, it returns an empty list instead of null.
     */
    fun query(context: Context, environmentDirType: String? = null, relativePath: String? = null, searchPhrase: String? = null, excludeNonExists: Boolean = true, fromPrimaryStorage: Boolean = true, fromOtherStorage: Boolean = false): List<VideoData>? {
        onLog?.invoke(TAG, "query")
        if (fromPrimaryStorage || fromOtherStorage) {
            var isExternalMode = false
            // From Android Q, asking for primary storage only selects the primary-volume
            // collection and sets isExternalMode. Any other flag combination selects the
            // collection spanning all external volumes. Before Q there is one external collection
            // and isExternalMode stays false, so the row loop below filters by path instead.
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fromPrimaryStorage && !fromOtherStorage) {
                    isExternalMode = true
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                } else {
                    MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                }
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }

            val externalPath = Environment.getExternalStorageDirectory().absolutePath

            // A folder filter is built only when primary storage alone is requested. For example,
            // root "/storage/emulated/0", environmentDirType "Movies" and relativePath "Trips"
            // give "/storage/emulated/0/Movies/Trips".
            val directoryPath = if (fromPrimaryStorage && !fromOtherStorage) {
                if (environmentDirType != null && relativePath != null) {
                    File(File(externalPath, environmentDirType), relativePath).absolutePath
                } else if (relativePath != null) {
                    File(externalPath, relativePath).absolutePath
                } else if (environmentDirType != null) {
                    File(externalPath, environmentDirType).absolutePath
                } else {
                    null
                }
            } else {
                null
            }

            val array = ArrayList<String>()
            val selectionArgs = ArrayList<String>()
            if (directoryPath != null) {
                val sanitizedPath = File(directoryPath).absolutePath
                // The trailing "/%" makes LIKE match every file anywhere beneath the folder,
                // subfolders included; the path itself is bound as a selection argument.
                array.add("${MediaStore.MediaColumns.DATA} LIKE ?")
                selectionArgs.add("$sanitizedPath/%")
            }
            // The phrase is written straight into the SQL text instead of being bound, so quotes,
            // percent signs and slashes are first turned into spaces; for example "it's 50%"
            // becomes "it s 50 " and matches titles containing that text.
            if (searchPhrase != null) {
                val sanitizedPhrase = searchPhrase
                    .replace("'", " ")
                    .replace("\"", " ")
                    .replace("%", " ")
                    .replace("/", " ")
                    .replace("\\", " ")
                array.add("${MediaStore.MediaColumns.TITLE} LIKE '%$sanitizedPhrase%'")
            }
            // Clauses are joined with AND. With both filters the selection reads "_data LIKE ? AND
            // title LIKE '%phrase%'", and with neither it is an empty string.
            val selection = StringBuilder().apply {
                array.forEachIndexed { index, s ->
                    append(s)
                    if (index + 1 < array.size) {
                        append(" AND ")
                    }
                }
            }.toString()
            onLog?.invoke(TAG, "query selection: $selection")

            // Same eight columns as the other two queries; getVideoDataFromCursor reads its fields
            // from them.
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_TAKEN
            )

            try {
                onLog?.invoke(TAG, "query try")
                val cursor = context.contentResolver.query(
                    collection,
                    projection,
                    selection,
                    selectionArgs.toTypedArray(),
                    null
                )

                cursor?.use {
                    if (it.count > 0) {
                        val list = ArrayList<VideoData>()
                        while (it.moveToNext()) {
                            // A row without an id or data path ends the whole query with null
                            // rather than skipping just that row.
                            val id = it.tryGetID() ?: return null
                            val path = it.tryGetData() ?: return null
                            // Drops index entries whose file is no longer on disk.
                            if (excludeNonExists && !File(path).exists()) {
                                continue
                            }
                            // The primary volume collection needs no path check; otherwise keep
                            // primary-storage paths or other-storage paths as requested
                            if (!fromPrimaryStorage || fromOtherStorage || !isExternalMode) {
                                // A path counts as primary when it contains the external storage
                                // root. Tracing the flags: primary only keeps rows where
                                // isPrimaryPath is true, other only keeps rows where it is false,
                                // and both keeps every row.
                                val isPrimaryPath = path.contains(externalPath)
                                if (!(fromPrimaryStorage && isPrimaryPath)) {
                                    if (!fromOtherStorage || isPrimaryPath) {
                                        continue
                                    }
                                }
                            }
                            // The URI combines the queried collection with the row id, so it
                            // refers to the same volume the query used.
                            val uri = ContentUris.withAppendedId(collection, id)
                            // Rows the mapper cannot convert are skipped silently.
                            val videoData = getVideoDataFromCursor(it, uri)

                            if (videoData != null) {
                                list.add(videoData)
                            }
                        }
                        it.close()
                        onLog?.invoke(TAG, "query list")
                        return list
                    }
                }
            } catch (e: Exception) {
                onLog?.invoke(TAG, "query catch")
                onExceptionAction?.invoke(e)
            }
            onLog?.invoke(TAG, "query null")
        }
        return null
    }

    /**
     * Looks up one video by exact absolute path across all external volumes and returns its
     * VideoData with a content URI, or null when there is no match or an error occurs.
     */
    fun queryByFile(context: Context, file: File): VideoData? {
        onLog?.invoke(TAG, "queryByFile")
        val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val selection = "${MediaStore.MediaColumns.DATA}=?"
        val selectionArgs = arrayOf(file.absolutePath)

        onLog?.invoke(TAG, "queryByFile selection: $selection")
        onLog?.invoke(TAG, "queryByFile selectionArgs: $selectionArgs")

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_TAKEN
        )
        try {
            onLog?.invoke(TAG, "queryByFile try")
            context.contentResolver.query(collection, projection, selection, selectionArgs, null)?.use {
                if (it.count > 0) {
                    // Only the first matching row is read; further rows with the same path are
                    // ignored.
                    it.moveToNext()
                    val id = it.tryGetID() ?: return null
                    val uri = ContentUris.withAppendedId(collection, id)
                    val videoData = getVideoDataFromCursor(it, uri)
                    it.close()
                    onLog?.invoke(TAG, "queryByFile videoData $videoData")
                    return videoData
                }
            }
        } catch (e: Exception) {
            onLog?.invoke(TAG, "queryByFile catch")
            onExceptionAction?.invoke(e)
        }
        onLog?.invoke(TAG, "queryByFile null")
        return null
    }

    /**
     * Queries the given URI with no selection, so the URI must name a single item; the returned
     * VideoData keeps the URI exactly as passed in.
     */
    fun queryByUri(context: Context, videoUri: Uri): VideoData? {
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATE_TAKEN
        )
        try {
            onLog?.invoke(TAG, "queryByUri try")
            context.contentResolver.query(videoUri, projection, null, null, null)?.use {
                if (it.count > 0) {
                    it.moveToNext()
                    val videoData = getVideoDataFromCursor(it, videoUri)
                    it.close()
                    onLog?.invoke(TAG, "queryByUri videoData $videoData")
                    return videoData
                }
            }
        } catch (e: Exception) {
            onLog?.invoke(TAG, "queryByUri catch")
            onExceptionAction?.invoke(e)
        }
        onLog?.invoke(TAG, "queryByUri null")
        return null
    }

    /**
     * Maps the cursor's current row. The path is required, or the result is null. A missing title
     * or display name falls back to the file name without or with its extension, and a missing
     * duration becomes 0; the dates may stay null. Any exception yields null.
     */
    private fun getVideoDataFromCursor(cursor: Cursor, uri: Uri): VideoData? {
        return try {
            val path = cursor.tryGetPath() ?: return null
            val title = cursor.tryGetTitle() ?: File(path).nameWithoutExtension
            val displayName = cursor.tryGetDisplayName() ?: File(path).name
            val id = cursor.tryGetID()
            val duration = cursor.tryGetDurationMs() ?: 0L
            val dateAdded = cursor.tryGetDateAddedMs()
            val dateModified = cursor.tryGetDateModifiedMs()
            val dateTaken = cursor.tryGetDateTakenMs()
            val videoData = VideoData(
                id = id,
                uri = uri,
                title = title,
                displayName = displayName,
                path = path,
                durationMs = duration,
                dateAddedMs = dateAdded,
                dateModifiedMs = dateModified,
                dateTakenMs = dateTaken,
            )
            videoData
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Builds VideoData for a file that has no MediaStore row. Id and uri are null, the file's
     * lastModified serves as both added and modified time, and date taken is left at VideoData's
     * default. Duration comes from Storage.getFileDurationMs, or 0 when that returns null.
     */
    fun dummyVideoDataFromFile(file: File): VideoData {
        val lastModified = try {
            file.lastModified()
        } catch (e: Exception) {
            null
        }
        return VideoData(
            id = null,
            uri = null,
            title = file.nameWithoutExtension,
            displayName = file.name,
            path = file.absolutePath,
            durationMs = Storage.getFileDurationMs(file) ?: 0L,
            dateAddedMs = lastModified,
            dateModifiedMs = lastModified,
        )
    }

    /**
     * Inserts a MediaStore row for a new video on primary storage under
     * environmentDirType/relativePath and returns its URI, or null on failure. It writes no bytes;
     * callers open the URI to write.
     */
    fun toMediaUri(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        environmentDirType: String = Environment.DIRECTORY_MOVIES,
        mimeType: String = "video/mp4",
        dateTaken: Long? = null
    ): Uri? {
        onLog?.invoke(TAG, "toMediaUri")
        return try {
            val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else MediaStore.Video.Media.EXTERNAL_CONTENT_URI

            val currentTimeMs = System.currentTimeMillis()
            // DATE_ADDED and DATE_MODIFIED are stored in seconds, so 1700000000123 ms becomes
            // 1700000000; dateTaken is stored exactly as given.
            val currentTime = currentTimeMs / 1000

            // The directory is created on disk first. newFile supplies the title, the pre-Q DATA
            // path and the fallback lookup path.
            val newDirectory = File(Environment.getExternalStoragePublicDirectory(environmentDirType), relativePath)
            newDirectory.mkdirs()
            val newFile = File(newDirectory, newFileName)

            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.TITLE, newFile.nameWithoutExtension)
                put(MediaStore.Video.Media.DISPLAY_NAME, newFileName)
                put(MediaStore.Video.Media.MIME_TYPE, mimeType)
                put(MediaStore.Video.Media.DATE_ADDED, currentTime)
                put(MediaStore.Video.Media.DATE_MODIFIED, currentTime)
                if (dateTaken != null) {
                    put(MediaStore.Video.Media.DATE_TAKEN, dateTaken)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Relative path without a leading separator and with a trailing one
                    var mediaRelativePath = if (relativePath.isNotBlank()) {
                        // For example "Movies" with "Trips/2" gives "Movies/Trips/2", which
                        // becomes "Movies/Trips/2/" below; a blank relativePath gives "Movies/"
                        // directly.
                        File(environmentDirType, relativePath).path
                    } else {
                        environmentDirType + File.separator
                    }
                    if (mediaRelativePath.isNotBlank() && mediaRelativePath.first() == File.separatorChar) {
                        mediaRelativePath = mediaRelativePath.drop(1)
                    }
                    if (mediaRelativePath.isNotBlank() && mediaRelativePath.last() != File.separatorChar) {
                        mediaRelativePath += File.separator
                    }
                    put(MediaStore.Video.Media.RELATIVE_PATH, mediaRelativePath)
                } else {
                    val dataPath = newFile.absolutePath
                    onLog?.invoke(TAG, "toMediaUri newFile: $dataPath")
                    put(MediaStore.Video.Media.DATA, dataPath)
                }
            }

            // When insert yields null, an existing row with the same absolute path is looked up
            // and its URI reused; if there is none, null is returned.
            var insertedUri = context.contentResolver.insert(collection, contentValues)
            if (insertedUri == null) {
                val existingVideo = queryByFile(context, newFile)
                if (existingVideo != null) {
                    insertedUri = existingVideo.uri
                }
            }
            onLog?.invoke(TAG, "toMediaUri end. insertedUri $insertedUri")
            insertedUri
        } catch (e: Exception) {
            onExceptionAction?.invoke(e)
            null
        }
    }

    /**
     * Inserts the row through toMediaUri and opens it in write mode; the caller owns the
     * descriptor and must close it. A null URI makes the !! throw, which is caught and turned into
     * null.
     */
    fun toMediaFileDescriptor(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        environmentDirType: String = Environment.DIRECTORY_MOVIES,
        mimeType: String = "video/mp4",
        dateTaken: Long? = null
    ): ParcelFileDescriptor? {
        return try {
            val insertedUri = toMediaUri(
                context = context,
                newFileName = newFileName,
                relativePath = relativePath,
                environmentDirType = environmentDirType,
                mimeType = mimeType,
                dateTaken = dateTaken
            )
            onLog?.invoke(TAG, "toMediaFileDescriptor insertedUri $insertedUri")
            context.contentResolver.openFileDescriptor(insertedUri!!, "w")
        } catch (e: Exception) {
            onExceptionAction?.invoke(e)
            null
        }
    }

    /**
     * Inserts the row, runs writeAction on a stream that is closed afterwards, re-queries the URI
     * for the real file path and scans that file. It returns the file with its URI, or null if any
     * step fails.
     */
    inline fun toMedia(
        context: Context,
        newFileName: String,
        relativePath: String = "",
        environmentDirType: String = Environment.DIRECTORY_MOVIES,
        mimeType: String = "video/mp4",
        dateTaken: Long? = null,
        writeAction: (FileOutputStream) -> Unit
    ): Pair<File, Uri>? {
        onLog?.invoke(TAG, "toMedia")
        return try {
            val insertedUri = toMediaUri(
                context = context,
                newFileName = newFileName,
                relativePath = relativePath,
                environmentDirType = environmentDirType,
                mimeType = mimeType,
                dateTaken = dateTaken
            )
            onLog?.invoke(TAG, "toMedia insertedUri $insertedUri")

            // Without a URI nothing is opened and the result is null.
            insertedUri ?: return null
            try {
                context.contentResolver.openFileDescriptor(insertedUri, "w")!!.use { pfd ->
                    FileOutputStream(pfd.fileDescriptor).use { fos ->
                        writeAction.invoke(fos)
                    }
                }
            } catch (e: Exception) {
                onExceptionAction?.invoke(e)
                return null
            }

            // If the path lookup fails, the exception is reported here and the !! below then
            // throws into the outer catch, so the result is null even though the bytes were
            // already written.
            var insertedFinalFile: File? = null
            try {
                insertedFinalFile = File(queryByUri(context, insertedUri)!!.path)
            } catch (e: Exception) {
                onExceptionAction?.invoke(e)
            }
            Storage.scanFile(context, insertedFinalFile!!)
            Pair(insertedFinalFile, insertedUri)
        } catch (e: Exception) {
            onExceptionAction?.invoke(e)
            null
        }
    }

    /**
     * An indexed path is deleted through its MediaStore row; a path MediaStore doesn't know is
     * deleted as a plain file.
     */
    suspend fun deleteVideo(context: Context, path: String): Boolean {
        onLog?.invoke(TAG, "deleteVideo() path: $path")
        val file = File(path)
        val queryVideoData = queryByFile(context, file)
        return if (queryVideoData != null) {
            deleteVideo(context, queryVideoData)
        } else {
            Storage.deleteOnlyFile(file)
        }
    }

    suspend fun deleteVideo(context: Context, videoData: VideoData): Boolean {
        onLog?.invoke(TAG, "deleteVideo() videoData: $videoData")
        // VideoData from a query carries a URI and is deleted through MediaStore, while data from
        // dummyVideoDataFromFile has none and falls back to deleting the file.
        return if (videoData.uri != null) {
            deleteVideo(context, videoData.uri)
        } else {
            Storage.deleteOnlyFile(File(videoData.path))
        }
    }

    suspend fun deleteVideo(context: Context, videoUri: Uri): Boolean {
        onLog?.invoke(TAG, "deleteVideo() videoUri: $videoUri")
        // Result is whatever Storage.tryDeleteByUri reports for this URI.
        return Storage.tryDeleteByUri(context, videoUri)
    }

    @Throws(FileNotFoundException::class)
    fun openInPlayer(context: Context, file: File) = Storage.openInPlayer(context = context, file = file, mimeType = "video/*")

    /**
     * Same as the file overload, but for a content URI and with no exception declared.
     */
    fun openInPlayer(context: Context, uri: Uri) = Storage.openInPlayer(context = context, uri = uri, mimeType = "video/*")

}
