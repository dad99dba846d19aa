package shared.storage.video

import android.net.Uri

/**
 * One video: its MediaStore id and uri (null for a file not in MediaStore), names, file path,
 * duration and dates in milliseconds.
 */
data class VideoData(
    val id: Long?,
    val uri: Uri?,
    val title: String,
    val displayName: String,
    val path: String,
    val durationMs: Long,
    val dateAddedMs: Long?,
    val dateModifiedMs: Long?,
    val dateTakenMs: Long? = null,
)
