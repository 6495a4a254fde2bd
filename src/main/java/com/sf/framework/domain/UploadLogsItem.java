package com.sf.framework.domain;

import java.io.File;

/**
 * A log file offered for upload: its display name, the file, and whether it is picked.
 */
public class UploadLogsItem {

    private String name;
    private File file;
    private boolean selected;

    public UploadLogsItem(String name, File file, boolean selected) {
        this.name = name;
        this.file = file;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
