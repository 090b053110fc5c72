/*
 * The thumbnail API: reads one frame of a video at a time in milliseconds, scales it down to a
 * maximum height when one is given, and encodes it as JPEG at a quality from 0 to 100, returning
 * the bytes or writing them to a file.
 */
package app.transcoder

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoEditorImpl(@JvmField val context: Context) : ThumbnailHostApi {
    suspend fun getThumbnail(path: String, timeMs: Long, quality: Long, maxHeightPx: Long?): ByteArray =
        withContext(Dispatchers.IO, GetThumbnailContinuation(timeMs, quality, maxHeightPx, this, path, null) as suspend CoroutineScope.() -> Any?) as ByteArray

    suspend fun getThumbnailFile(path: String, timeMs: Long, quality: Long, maxHeightPx: Long?, outputPath: String?): String =
        withContext(Dispatchers.IO, GetThumbnailFileContinuation(timeMs, quality, maxHeightPx, outputPath, this, path, null) as suspend CoroutineScope.() -> Any?) as String

    companion object {
        // Refuses a negative time, a quality outside 0..100, a max height below 1 and a blank output path.
        @JvmStatic
        fun checkThumbnailArguments(timeMs: Long, quality: Long, maxHeightPx: Long?, outputPath: String?) {
            if (timeMs < 0) throw CompressException("invalid_argument", "timeMs must not be negative", timeMs.toString())
            if (quality !in 0..100) throw CompressException("invalid_argument", "quality must be 0 to 100", quality.toString())
            if (maxHeightPx != null && maxHeightPx < 1) throw CompressException("invalid_argument", "maxHeightPx must be positive", maxHeightPx.toString())
            if (outputPath != null && outputPath.isBlank()) throw CompressException("invalid_argument", "outputPath is blank", null)
        }

        @JvmStatic
        fun extractThumbnail(api: VideoEditorImpl, path: String, timeMs: Long, quality: Long, maxHeightPx: Long?): ByteArray {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: throw CompressException("thumbnail_failed", "No frame at $timeMs ms", path)
                val scaled = if (maxHeightPx != null && frame.height > maxHeightPx) {
                    Bitmap.createScaledBitmap(frame, (frame.width * maxHeightPx / frame.height).toInt().coerceAtLeast(1), maxHeightPx.toInt(), true)
                } else frame
                val bytes = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, quality.toInt(), bytes)
                return bytes.toByteArray()
            } catch (error: CompressException) {
                throw error
            } catch (error: Exception) {
                throw CompressException("thumbnail_failed", "Could not read a frame", error.message)
            } finally {
                retriever.release()
            }
        }
    }
}
