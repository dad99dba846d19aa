/*
 * Tests the Image, Video and LegacyStorage helpers and the two permission activities. setUp
 * installs TestMediaStore as the MediaStore authority, so inserts, queries and cursors stay in the
 * test. addRow makes camera-style rows backed by real files. The tests check the fields mapped
 * from rows, where saved files land, deletion by path, object or uri, cleanup after failed saves,
 * and that the permission screens pass their answers to callbacks.
 */
package shared.storage

import android.app.Activity
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shared.storage.image.Image
import shared.storage.video.Video

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Image.toMedia places files in an album folder under this directory, as the save test
     * asserts.
     */
    private val pictures = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** A row that a camera app would have made, with its file. */
    private fun addRow(collection: Uri, name: String, dir: File, extra: ContentValues.() -> Unit = {}): File {
        // The file is written so the path stored in _data exists.
        val file = File(dir, name).apply { parentFile!!.mkdirs(); writeText("data") }
        app.contentResolver.insert(collection, ContentValues().apply {
            put("title", file.nameWithoutExtension); put("_display_name", name); put("_data", file.absolutePath)
            // date_added and date_modified are in seconds and datetaken in milliseconds. Queries
            // return all three in milliseconds, so 1_700_000_000 becomes 1_700_000_000_000.
            put("date_added", 1_700_000_000L); put("date_modified", 1_700_000_100L); put("datetaken", 1_600_000_000_000L)
            extra()
        })
        return file
    }

    @Test
    fun imagesAndVideosAreListedWithTheirFields() {
        addRow(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "sea.jpg", File(pictures, "Trip"))
        addRow(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "other.jpg", File(pictures, "Other"))
        val images = Image.query(app, Environment.DIRECTORY_PICTURES, "Trip")!!
        assertEquals(listOf("sea"), images.map { it.title })
        val sea = images.single()
        assertEquals(listOf("sea.jpg", File(pictures, "Trip/sea.jpg").absolutePath, 1_700_000_000_000L, 1_700_000_100_000L, 1_600_000_000_000L),
            listOf(sea.displayName, sea.path, sea.dateAdded, sea.dateModified, sea.dateTaken))
        assertEquals(2, Image.query(app)!!.size)
        // The search phrase "se" matches the title "sea" but not "other".
        assertEquals(listOf("sea"), Image.query(app, searchPhrase = "se")!!.map { it.title })

        val movies = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES)
        // The extra block adds a duration, read back as durationMs 5000.
        addRow(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "clip.mp4", movies) { put("duration", 5000L) }
        val clip = Video.query(app)!!.single()
        assertEquals(listOf("clip", 5000L, 1_600_000_000_000L), listOf(clip.title, clip.durationMs, clip.dateTakenMs))
    }

    @Test
    fun imageQueriesCloseTheirCursorsWhateverTheyFind() {
        val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // TestMediaStore keeps every cursor it opens, and clearing the list lets the count cover
        // only the three queries below.
        TestMediaStore.opened.clear()
        assertNull(Image.queryByFile(app, File(pictures, "missing.jpg")))
        assertNull(Image.queryByUri(app, android.content.ContentUris.withAppendedId(images, 99)))
        // A row without a path ends the listing.
        val broken = app.contentResolver.insert(images, ContentValues().apply { put("title", "broken"); put("_display_name", "broken.jpg") })!!
        app.contentResolver.update(broken, ContentValues().apply { putNull("_data") }, null, null)
        assertNull(Image.query(app))
        assertEquals(3, TestMediaStore.opened.size)
        // Cursors are closed even when a query finds nothing or fails on a row.
        assertTrue(TestMediaStore.opened.all { it.isClosed })
    }

    @Test
    fun savedFilesLandInTheGalleryAndDeleteByPathDataOrUri() = runBlocking {
        // The write callback supplies the bytes, and the call returns the file together with its
        // content uri.
        val (file, uri) = Image.toMedia(app, "new.jpg", "Album") { it.write(byteArrayOf(1, 2, 3)) }!!
        assertEquals(File(pictures, "Album/new.jpg").absolutePath, file.absolutePath)
        assertEquals(3L, file.length())
        assertEquals(file.absolutePath, Image.queryByUri(app, uri)!!.path)
        val video = Video.toMedia(app, "new.mp4", "Clips") { it.write(byteArrayOf(4)) }!!
        assertTrue(video.first.exists())

        assertTrue(Image.deleteImage(app, file.absolutePath))
        assertFalse(file.exists())
        assertNull(Image.queryByUri(app, uri))
        val (second, secondUri) = Image.toMedia(app, "second.jpg", "Album") { it.write(1) }!!
        // Deleting through the queried Image object removes the file too.
        assertTrue(Image.deleteImage(app, Image.queryByUri(app, secondUri)!!))
        assertFalse(second.exists())
        assertTrue(Video.deleteVideo(app, video.second))
        assertFalse(video.first.exists())
    }

    @Test
    fun aSaveThatFailsLeavesNoEntryBehind() {
        // A write callback that throws makes toMedia return null, and no row remains for the
        // half-written file.
        assertNull(Image.toMedia(app, "half.jpg", "Album") { it.write(1); throw java.io.IOException("disk full") })
        assertNull(Image.queryByFile(app, File(pictures, "Album/half.jpg")))
        // A file where the folder should be: the entry's file can't be opened.
        File(pictures, "Blocked").apply { parentFile!!.mkdirs(); writeText("not a folder") }
        assertNull(Image.toMediaFileDescriptor(app, "none.jpg", "Blocked"))
        assertNull(Image.queryByFile(app, File(pictures, "Blocked/none.jpg")))
    }

    @Test
    fun legacyStorageWritesAndListsPlainFiles() {
        val dir = File(app.filesDir, "exports")
        LegacyStorage.toMedia(app, "a.txt", dir.path) { it.write("old".toByteArray()) }
        // Saving to the same name again overwrites the file, so one file with the new text is
        // listed.
        val file = LegacyStorage.toMedia(app, "a.txt", dir.path) { it.write("new".toByteArray()) }!!
        assertEquals("new", file.readText())
        assertEquals(listOf(file), LegacyStorage.getFiles(dir.path))
        // A missing directory lists as empty rather than null.
        assertEquals(emptyList<File>(), LegacyStorage.getFiles(File(dir, "missing").path))
    }

    @Test
    fun consentAnswerReachesTheCallerEvenAfterTheActivityIsRecreated() {
        // An immutable PendingIntent supplies a sender to ask consent with.
        val sender = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE).intentSender
        val answers = mutableListOf<Boolean>()
        RequestMediaStorePermission.withEditPermission(app, sender) { answers += it }
        val controller = Robolectric.buildActivity(RequestMediaStorePermission::class.java, shadowOf(app).nextStartedActivity).setup()
        // The activity is recreated before the result, and the answer still reaches the callback
        // given to withEditPermission.
        val recreated = controller.recreate().get()
        RequestMediaStorePermission::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(recreated, 1, Activity.RESULT_OK, null)
        assertEquals(listOf(true), answers)
        assertTrue(recreated.isFinishing)
    }

    @Test
    fun folderPickerAnswersWithTheTree() {
        // Starts as Uri.EMPTY rather than null, so a callback given null would fail the check.
        var picked: Uri? = Uri.EMPTY
        RequestSAFPermission.pickDirectoryToWritePermission(app) { picked = it }
        val activity = Robolectric.buildActivity(RequestSAFPermission::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.action)
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload")
        // The tree uri returned in the result's data is what the callback receives.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(tree))
        assertEquals(tree, picked)
    }

    @Test
    fun videoOpensInAPlayer() {
        val uri = Uri.parse("content://media/external/video/media/7")
        Video.openInPlayer(app, uri)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, uri, "video/*"), listOf(intent.action, intent.data, intent.type))
        assertNotNull(intent)
    }
}
