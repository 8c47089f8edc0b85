/*
 * Holds one results row, a hop number and its text, and writes it to and reads it from a Parcel in
 * the same order, hop then text.
 */
package ua.cv.westward.nt2.view.ping;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Results list item.
 */
public class ResultsItem implements Parcelable {
    private final int mHop;
    private final String mText;

    public ResultsItem(int hop) {
        mHop = hop;
        // The one-argument form gives empty text rather than null.
        mText = "";
    }

    public ResultsItem(int hop, String text) {
        mHop = hop;
        mText = text;
    }

    public int getHop() {
        return mHop;
    }

    public String getText() {
        return mText;
    }

    /**
     * Reads fields in the order writeToParcel writes them. Changing one order without the other
     * mixes up the values.
     */
    private ResultsItem(Parcel in) {
        mHop = in.readInt();
        mText = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mHop);
        dest.writeString(mText);
    }

    public static final Parcelable.Creator<ResultsItem> CREATOR = new Parcelable.Creator<ResultsItem>() {
        @Override
        public ResultsItem createFromParcel(Parcel parcel) {
            return new ResultsItem(parcel);
        }

        @Override
        public ResultsItem[] newArray(int i) {
            return new ResultsItem[i];
        }
    };
}
