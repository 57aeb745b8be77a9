package com.ixlalor.alita.sdk.common;

/**
 * A file sent as one part of a multipart request.
 */
public class UploadFile {

    private final String name;
    private final String fileName;
    private final byte[] content;

    public UploadFile(String name, String fileName, byte[] content) {
        this.name = name;
        this.fileName = fileName;
        // The array is held as given, so later changes to it reach the request.
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getContent() {
        return content;
    }
}
