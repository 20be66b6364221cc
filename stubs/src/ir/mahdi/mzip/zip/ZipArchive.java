// Stand-in for the zip library's ZipArchive: unzips an archive into a folder.
package ir.mahdi.mzip.zip;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipArchive {

    private static final String TAG = "ZipArchive";

    /**
     * Writes every entry of zipPath under destDir, creating folders as needed. Encrypted archives
     * are not supported: every caller passes an empty password. Failures are logged.
     */
    public static void unzip(String zipPath, String destDir, String password) {
        try {
            ZipFile zip = new ZipFile(zipPath);
            try {
                byte[] buf = new byte[8192];
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zipPath + " failed", e);
        }
    }
}
