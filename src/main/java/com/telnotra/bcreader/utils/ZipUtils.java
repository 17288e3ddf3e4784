/*
 * Extracts a zip archive entry by entry into a folder, streaming each file through one shared
 * buffer. The destination's canonical path, with a trailing separator, is computed once, and each
 * entry's resolved path must start with it before anything is created or written. Directory
 * entries become folders; file entries get their parent folders first, since an archive may list a
 * file before its folder. A failure throws IOException and leaves the entries already extracted in
 * place.
 */
package com.telnotra.bcreader.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry of zipFile into destinationFolder, creating folders as needed and
     * overwriting files already there. An entry whose path would land outside destinationFolder
     * (such as "../x") stops the extraction with an IOException.
     */
    public static void unzip(String zipFile, String destinationFolder) throws IOException {
        File destination = new File(destinationFolder);
        if (!destination.isDirectory() && !destination.mkdirs()) {
            throw new IOException("Cannot create " + destination);
        }
        // The trailing separator keeps a sibling such as "/data/destX" from passing as inside
        // "/data/dest".
        String base = destination.getCanonicalPath() + File.separator;

        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(destination, entry.getName());
                // The canonical path resolves ".." segments, so "../x" lands beside the
                // destination, fails the prefix test and stops the extraction.
                if (!file.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry outside the destination: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("Cannot create " + file);
                    }
                } else {
                    // Never null here, because the check above puts the file under the
                    // destination.
                    File parent = file.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        int count;
                        // Returns -1 at the end of the current entry, not of the archive, so each
                        // entry's bytes are copied separately.
                        while ((count = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
