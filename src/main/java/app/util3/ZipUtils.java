package app.util3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip archives of downloaded language resources and synced dictionaries. Every method returns
 * false instead of throwing.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Extracts every entry of the archive into destDir. */
    public static boolean unzip(String zipPath, String destDir) {
        return unzip(zipPath, destDir, false, null);
    }

    /**
     * Extracts the archive into destDir; with onlyNamedEntry, only the entry called entryName (the
     * others are skipped), and false when the archive holds no such entry.
     */
    public static boolean unzip(String zipPath, String destDir, boolean onlyNamedEntry, String entryName) {
        boolean found = false;
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (onlyNamedEntry && !new File(entry.getName()).getName().equals(entryName)) {
                    continue;
                }
                found = true;
                extract(zip, entry, destDir);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return found || !onlyNamedEntry;
    }

    /** The same as unzip, reading the archive through ZipFile (API 24 and above). */
    public static boolean unzipApi24(String zipPath, String destDir, boolean onlyNamedEntry, String entryName) {
        boolean found = false;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (onlyNamedEntry && !new File(entry.getName()).getName().equals(entryName)) {
                    continue;
                }
                found = true;
                try (InputStream in = zipFile.getInputStream(entry)) {
                    extract(in, entry, destDir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return found || !onlyNamedEntry;
    }

    /** Writes the file (or each file of the folder) at sourcePath into a new archive at zipPath. */
    public static boolean zip(String sourcePath, String zipPath) {
        File source = new File(sourcePath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
            if (files == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void extract(InputStream in, ZipEntry entry, String destDir) throws IOException {
        File target = new File(destDir, entry.getName());
        String destPath = new File(destDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
            throw new IOException("Entry outside destination: " + entry.getName());
        }
        if (entry.isDirectory()) {
            target.mkdirs();
            return;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
