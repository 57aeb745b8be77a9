package com.ixlalor.alita.sdk.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields of one request and the files sent with it.
 */
public class RequestForm {

    private final Map<String, String> form;
    /**
     * Starts empty; getFiles returns this live list, so callers add files through it.
     */
    private final List<UploadFile> files = new ArrayList<>();

    public RequestForm(Map<String, String> form) {
        // The map is held as given, not copied.
        this.form = form;
    }

    public Map<String, String> getForm() {
        return form;
    }

    public List<UploadFile> getFiles() {
        return files;
    }
}
