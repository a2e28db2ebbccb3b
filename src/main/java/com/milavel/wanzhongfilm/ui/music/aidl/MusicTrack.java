/*
 * A queue entry that Android's Parcel can carry across processes, holding the id and source
 * position as public fields.
 */
package com.milavel.wanzhongfilm.ui.music.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 队列中的一项: 音频 id (地址) 和它在队列中的位置
 */
public class MusicTrack implements Parcelable {

    public String mId;
    public int mSourcePosition;

    public MusicTrack(String id, int sourcePosition) {
        mId = id;
        mSourcePosition = sourcePosition;
    }

    /**
     * Reads in the order writeToParcel writes, string then int; changing one side alone would
     * misread the parcel.
     */
    protected MusicTrack(Parcel in) {
        mId = in.readString();
        mSourcePosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeInt(mSourcePosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable types must expose this CREATOR for the system to rebuild them.
     */
    public static final Creator<MusicTrack> CREATOR = new Creator<MusicTrack>() {
        @Override
        public MusicTrack createFromParcel(Parcel in) {
            return new MusicTrack(in);
        }

        @Override
        public MusicTrack[] newArray(int size) {
            return new MusicTrack[size];
        }
    };
}
