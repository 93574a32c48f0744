/*
 * Hands every caller one shared RecordVideoRequest, built when the class loads; the request holds
 * no state.
 */
package com.dallavan.recorder.feature.record;

/**
 * Gives the recorder's entry points.
 */
public class RecorderManagerFactory {
    private static final RecordVideoRequest RECORD_VIDEO_REQUEST = new RecordVideoRequest();

    public static RecordVideoRequest getRecordVideoRequest() {
        return RECORD_VIDEO_REQUEST;
    }
}
