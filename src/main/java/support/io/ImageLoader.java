package support.io;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel block that a packaging step writes into the APK signing block (id 0x71777777,
 * a UTF-8 JSON text). Returns null when the file is no signed APK or carries no such block.
 */
public final class ImageLoader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ImageLoader() {
    }

    public static String readFile(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            long length = apk.length();
            // end of central directory: 22 bytes, plus a comment of up to 65535 bytes
            int tailSize = (int) Math.min(length, 22 + 0xFFFF);
            // A file shorter than 22 + 65535 bytes is read whole.
            ByteBuffer tail = read(apk, length - tailSize, tailSize);
            int eocd = -1;
            // The scan runs backwards from the last offset where a 22-byte record fits, so the
            // signature nearest the end is taken.
            for (int i = tailSize - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            // Bytes 16-19 of the record hold the central directory offset, unsigned. The mask
            // keeps offsets above 2 GB positive.
            long centralDirOffset = tail.getInt(eocd + 16) & 0xFFFFFFFFL;
            // Below 32 there is no room for the 8-byte leading size plus the 24-byte footer.
            if (centralDirOffset < 32) {
                return null;
            }
            // The footer sits right before the central directory: an 8-byte size, then the 16-byte
            // magic.
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            // The size counts everything after the leading size field. Example: directory at 1000
            // and size 100 put the block start at 892.
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // id-value pairs between the leading size and the footer
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            // 12 bytes is the smallest pair header: an 8-byte length plus a 4-byte id.
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                // The length covers the id and the value, so under 4 or past the end means a
                // broken block and gives null.
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) pairLength - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable e) {
            // not readable or not an APK: no channel
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws java.io.IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        // ZIP records and the signing block are little-endian.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
