package shared.storage.image

import android.net.Uri

/**
 * One image: its MediaStore id and uri (null for a file not in MediaStore), names, file path and
 * dates in milliseconds.
 */
data class ImageData(
    val id: Long?,
    val uri: Uri?,
    val title: String,
    val displayName: String,
    val path: String,
    val dateAdded: Long?,
    val dateModified: Long?,
    val dateTaken: Long? = null,
)
