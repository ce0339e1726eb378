/*
 * Turns font data into read-only memory-mapped ByteBuffers. The data comes either from a raw
 * resource copied into a temporary cache file or from content URIs opened through the
 * ContentResolver. Resource loading runs createTempFile, then copyResourceToFile with
 * copyStreamToFile, then mapFileToBuffer, and deletes the temp file afterwards. I/O failures come
 * back as null or false instead of exceptions.
 */
package fontutil;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import androidx.core.provider.FontsContractCompat.FontInfo;

public class FontFiles {
    /**
     * Ignores null and swallows IOException from close, so finally blocks can call it even when
     * the stream was never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static ByteBuffer loadResourceBuffer(Context context, Resources resources, int resId) {
        File tempFile = createTempFile(context);
        if (tempFile == null) {
            return null;
        }
        try {
            if (copyResourceToFile(tempFile, resources, resId)) {
                return mapFileToBuffer(tempFile);
            }
            return null;
        } finally {
            // The file is deleted on success too. The returned mapping stays usable, because a
            // mapping does not depend on the channel that created it and the mapped pages outlive
            // the removed name.
            tempFile.delete();
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resId) {
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resId);
            return copyStreamToFile(file, inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // Disk writes are allowed on this thread while copying; the previous policy is restored in
        // finally.
        StrictMode.ThreadPolicy allowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            // Passing false truncates any existing content instead of appending.
            fileOutputStream = new FileOutputStream(file, false);
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                // The copy reads 1 KB at a time, and reaching end of stream means it succeeded.
                if (read == -1) {
                    return true;
                }
                fileOutputStream.write(bArr, 0, read);
            }
        } catch (IOException e) {
            // the message is built but never logged
            String message = "Error copying resource contents to temp file: " + e.getMessage();
            return false;
        } finally {
            closeQuietly(fileOutputStream);
            StrictMode.setThreadPolicy(allowThreadDiskWrites);
        }
    }

    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(".font");
        sb.append(Process.myPid());
        sb.append("-");
        String str = "-";
        sb.append(Process.myTid());
        sb.append(str);
        // The name prefix is .font<pid>-<tid>-. For example, pid 1234 and tid 5678 give
        // .font1234-5678-0, then -1, and so on up to -99.
        String sb2 = sb.toString();
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, sb2 + i);
            try {
                // createNewFile succeeds only for a name that does not exist yet, so taken names
                // are skipped. After 100 taken names the method returns null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        // The descriptor and the stream are both closed by try-with-resources, and the whole file
        // is mapped from offset 0.
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (openFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                return map;
            }
        } catch (IOException unused) {
            return null;
        }
    }

    private static ByteBuffer mapFileToBuffer(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            FileChannel channel = fileInputStream.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException unused) {
            return null;
        }
    }

    public static Map buildUriBufferMap(Context context, FontInfo[] fontInfoArr, CancellationSignal cancellationSignal) {
        HashMap hashMap = new HashMap();
        for (FontInfo fontInfo : fontInfoArr) {
            // Only entries with result code 0 are mapped. Each distinct URI is mapped once, and a
            // failed mapping is stored as a null value that containsKey still counts as present.
            if (fontInfo.getResultCode() == 0) {
                Uri d = fontInfo.getUri();
                if (!hashMap.containsKey(d)) {
                    hashMap.put(d, mapUriToBuffer(context, cancellationSignal, d));
                }
            }
        }
        // Callers get a read-only view of the map.
        return Collections.unmodifiableMap(hashMap);
    }
}
