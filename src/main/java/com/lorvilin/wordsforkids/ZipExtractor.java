package com.lorvilin.wordsforkids;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * Reads to the end of the current entry only, in 4 KB chunks.
     */
    private void writeEntry(ZipInputStream zi, String path) throws IOException {
        BufferedOutputStream o = new BufferedOutputStream(new FileOutputStream(path));
        byte data[] = new byte[4096];
        int count;
        try {
            while ((count = zi.read(data)) != -1) {
                o.write(data, 0, count);
            }
        } finally {
            o.close();
        }
    }

    /**
     * Extracts all files from zip into a directory. Creates the directory
     * if it doesn't exist.
     * @param s - open stream to zip file
     * @param path - path to the directory in which files are extracted
     */
    public void unzip(InputStream s, String path) throws IOException {
        // Creates only the last directory level; its parent must already exist.
        File f = new File(path);
        if (!f.exists())
            f.mkdir();

        ZipInputStream zi = new ZipInputStream(s);
        try {
            ZipEntry ze = zi.getNextEntry();
            while (ze != null) {
                // Entry names are joined directly to the path, so a nested file needs its directory
                // entry to come before it.
                String fn = path + File.separator + ze.getName();
                if (!ze.isDirectory()) {
                    this.writeEntry(zi, fn);
                } else {
                    new File(fn).mkdir();
                }
                zi.closeEntry();
                ze = zi.getNextEntry();
            }
        } finally {
            // Closing the zip stream also closes the stream passed in.
            zi.close();
        }
    }
}
