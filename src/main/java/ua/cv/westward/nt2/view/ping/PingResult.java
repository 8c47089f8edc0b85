/*
 * Collects ping results for one host with the time they were taken, and carries them between
 * Android components as a Parcelable. A collection starts empty from a host name or is rebuilt
 * from a LogEntry whose extra field holds the items as JSON; addResult then fills it by hop
 * number.
 */
package ua.cv.westward.nt2.view.ping;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.model.LogEntry;

/**
 * Ping results collector. Useful to encapsulate the ping data into a parcelable object.
 */

public final class PingResult implements Parcelable {
    public static final Creator<PingResult> CREATOR = new Creator<PingResult>() {
        @Override
        public PingResult createFromParcel(Parcel source) {
            return new PingResult(source);
        }

        @Override
        public PingResult[] newArray(int size) {
            return new PingResult[size];
        }
    };
    public final String host;
    /**
     * @see ua.cv.westward.nt2.model.LogEntry#date
     */
    final long timestamp;
    private List<ResultsItem> results;

    public PingResult(String host) {
        this.host = host;
        timestamp = System.currentTimeMillis();
        results = new ArrayList<>();
    }

    public PingResult(LogEntry logEntry) {
        this.host = logEntry.host;
        this.timestamp = logEntry.date;

        // The finally block swaps a null list for an empty one, so a null extra or JSON that
        // parses to null leaves an empty collection.
        try {
            final com.google.gson.Gson gson = new com.google.gson.Gson();
            final Type resultsType = new com.google.gson.reflect.TypeToken<List<ResultsItem>>() {
            }.getType();
            final String json = logEntry.extra;
            Object parsed;
            if (json == null) {
                parsed = null;
            } else {
                final StringReader stringReader = new StringReader(json);
                // make sure the whole JSON text was consumed
                parsed = gson.fromJson(stringReader, resultsType);
            }
            results = (List<ResultsItem>) parsed;
        } finally {
            if (results == null) {
                results = new ArrayList<>();
            }
        }
    }

    /**
     * Hop n goes to index n - 1 if that slot exists, else it is appended: with three items, hop 2
     * replaces index 1 and hop 5 lands at index 3. Hops of zero or less are appended.
     */
    public void addResult(ResultsItem result) {
        final int hop = result.getHop();
        if (hop > 0) {
            final int i = hop - 1;
            if (i < results.size()) {
                results.set(i, result);
            } else {
                results.add(result);
            }
        } else {
            results.add(result);
        }
    }

    public ResultsItem[] getResults() {
        return results.toArray(new ResultsItem[results.size()]);
    }

    /**
     * Reads host, timestamp and list in the same order writeToParcel writes them; changing one
     * side alone breaks unparceling.
     */
    private PingResult(Parcel source) {
        this.host = source.readString();
        this.timestamp = source.readLong();
        this.results = source.createTypedArrayList(ResultsItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeLong(this.timestamp);
        dest.writeTypedList(results);
    }
}

/* EOF */
