/*
 * Holds one named piece of content with a file name and a MIME type, backed either by a byte array
 * or by a File with an input stream opened on it; constructors and setters are private, and the
 * getters return the stored references as they are.
 */
package com.dorrevik.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

final class ContentPart {
    private String name;
    private String fileName;
    /**
     * Both constructors keep this default when they are given a null MIME type.
     */
    private String mimeType = "application/octet-stream";

    private byte[] bytes;
    private File file;
    private InputStream stream;

    private ContentPart(String name, byte[] bytes, String fileName,
            String mimeType) {
        this.name = name;
        this.fileName = fileName;
        this.bytes = bytes;
        if (mimeType != null)
            this.mimeType = mimeType;
    }

    private ContentPart(String name, File file, String fileName, String mimeType) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;

        try {
            // The stream is opened at construction; if the file cannot be found, the stack trace
            // is printed and getStream returns null.
            this.stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (mimeType != null)
            this.mimeType = mimeType;
    }

    private void setName(String name) {
        this.name = name;
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public File getFile() {
        return this.file;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public String getName() {
        return this.name;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getMimeType() {
        return this.mimeType;
    }
}
