/*
 * Holds the app's view settings: title and subtitle font sizes, grid column counts for portrait
 * and landscape, whether host titles are swapped, and how many summary items to show. The values
 * are read once from SharedPreferences, and each field is final. The class is Parcelable, so the
 * settings can travel in an Intent or Bundle.
 */
package ua.cv.westward.nt2.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import ua.cv.westward.nt2.host.DateUtils2;

/**
 * App appearance settings, loaded from SharedPreferences.
 */
public class Appearance implements Parcelable {

    // Свойства представления
	/**
	 * Размер шрифта заголовков
	 */
	public final float titleSize;
	/**
	 * Размер шрифта подзаголовков
	 */
	public final float subtitleSize;

	/**
	 * Число колонок таблицы в альбомном и портретном режиме просмотра
	 */
	public final int gridColumnsPortrait, gridColumnsLandscape;

	/**
	 * Flag indicating hosts swapped for main title
	 */
	public final boolean swapTitle;

	/**
	 * Number of summary items to show; it is 4 when the preference is absent.
	 */
	public final int summaryItems;


	/**
	 * Reads each key through the DateUtils2 helpers with the default shown. Column counts default
	 * to 0, so callers must handle a zero count.
	 */
	public Appearance(SharedPreferences prefs) {
		titleSize = DateUtils2.getFloat(prefs, "TITLE_SIZE", 18f);
		subtitleSize = DateUtils2.getFloat(prefs, "SUBTITLE_SIZE", 16f);
		gridColumnsPortrait = DateUtils2.getInt(prefs, "GRID_COLUMNS_PORT", 0);
		gridColumnsLandscape = DateUtils2.getInt(prefs, "GRID_COLUMNS_LAND", 0);
		swapTitle = prefs.getBoolean("HOSTS_SWAP_TITLE", false);
		summaryItems = DateUtils2.getInt(prefs, "SUMMARY_ITEMS", 4);
	}

	// Parcelable

    protected Appearance(Parcel in) {
        // Fields are read in the order writeToParcel writes them. summaryItems comes before
        // swapTitle, which differs from the order in which the fields are declared.
        titleSize = in.readFloat();
        subtitleSize = in.readFloat();
        gridColumnsPortrait = in.readInt();
        gridColumnsLandscape = in.readInt();
        summaryItems = in.readInt();
        // swapTitle travels as an int: 1 for true and 0 for false, so any positive value reads
        // back as true.
        swapTitle = in.readInt() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(titleSize);
        dest.writeFloat(subtitleSize);
        dest.writeInt(gridColumnsPortrait);
        dest.writeInt(gridColumnsLandscape);
        dest.writeInt(summaryItems);
        dest.writeInt(swapTitle ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Appearance> CREATOR = new Creator<Appearance>() {
        @Override
        public Appearance createFromParcel(Parcel in) {
            return new Appearance(in);
        }

        @Override
        public Appearance[] newArray(int size) {
            return new Appearance[size];
        }
    };
}
