package com.dallavan.mhealthp.zhuhai.model.event;

/**
 * The user's avatar changed; carries the path of the new image file.
 */
public class RefreshAvaterEvent {
    /**
     * Final, so every subscriber sees the same path; a new avatar needs a new event.
     */
    private final String file;

    public RefreshAvaterEvent(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
