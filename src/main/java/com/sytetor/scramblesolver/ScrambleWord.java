package com.sytetor.scramblesolver;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A word found on the board: its letters, the cells it runs through (0 to 15, row by row) and its
 * score. Parcelable, since result lists travel in bundles and intents.
 */
public class ScrambleWord implements Parcelable {
    private String letters;
    private ArrayList<Integer> positions;
    private int score;

    public ScrambleWord(String letters, ArrayList<Integer> positions) {
        this.letters = letters;
        this.positions = positions;
    }

    private ScrambleWord(Parcel in) {
        letters = in.readString();
        positions = new ArrayList<Integer>();
        in.readList(positions, Integer.class.getClassLoader());
        score = in.readInt();
    }

    public String getLetters() {
        return letters;
    }

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(letters);
        out.writeList(positions);
        out.writeInt(score);
    }

    public static final Parcelable.Creator<ScrambleWord> CREATOR = new Parcelable.Creator<ScrambleWord>() {
        public ScrambleWord createFromParcel(Parcel in) {
            return new ScrambleWord(in);
        }

        public ScrambleWord[] newArray(int size) {
            return new ScrambleWord[size];
        }
    };
}
