/*
 * Carries a recorded video's file path between components as a Parcelable. The path is the only
 * value written to and read from the parcel, so the write and read orders match trivially.
 */
package com.dallavan.recorder.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded video: the file it was written to.
 */
public class RecordVideoResultInfo implements Parcelable {
    private final String filePath;

    public RecordVideoResultInfo(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Reads the path back in the same one-string layout that writeToParcel writes.
     */
    protected RecordVideoResultInfo(Parcel in) {
        filePath = in.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecordVideoResultInfo> CREATOR = new Creator<RecordVideoResultInfo>() {
        @Override
        public RecordVideoResultInfo createFromParcel(Parcel in) {
            return new RecordVideoResultInfo(in);
        }

        @Override
        public RecordVideoResultInfo[] newArray(int size) {
            return new RecordVideoResultInfo[size];
        }
    };
}
