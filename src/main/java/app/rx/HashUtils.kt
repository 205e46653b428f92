/*
 * Computes MD5 digests as lowercase hex strings, either of a string's UTF-8 bytes or of a file's
 * contents.
 */
package app.rx

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object HashUtils {

    @JvmStatic
    fun stringMd5(value: String): String {
        return toHex(MessageDigest.getInstance("MD5").digest(value.toByteArray(Charsets.UTF_8)))
    }

    /**
     * Null when the file can't be read.
     */
    @JvmStatic
    fun fileMd5(path: String?): String? {
        if (path == null) return null
        // Failures to open or read the file are caught here, and the method returns null.
        return runCatching {
            val digest = MessageDigest.getInstance("MD5")
            // The file is read in 8 KB chunks, so large files are never held whole in memory. The
            // use block closes the stream even when a read throws.
            FileInputStream(File(path)).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val count = input.read(buffer)
                    // read returns -1 at the end of the stream.
                    if (count < 0) break
                    digest.update(buffer, 0, count)
                }
            }
            toHex(digest.digest())
        }.getOrNull()
    }

    private fun toHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, which prints as "ff".
            // Each byte gives exactly two digits, so a 16-byte digest gives 32 characters.
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }

}
