package com.sytetor.scramblesolver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings, kept in the default SharedPreferences.
 */
public class SolverPrefs {
    private static final String GAME_PLAYING = "game_playing";
    private static final String KEYBOARD_KEY_SIZE = "keyboard_key_size";
    private static final String ADD_NOTIFICATION = "add_notification";
    private static final String SHOW_OVERLAY = "show_overlay";
    private static final String PRO_COUNTER = "pro_counter";

    /**
     * Free uses of the overlay's trial; OverlayService counts them down and nothing resets them.
     */
    private static final int PRO_USES = 3;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns a GameType ordinal.
     */
    public static int getGamePlaying(Context context) {
        return prefs(context).getInt(GAME_PLAYING, GameType.SCRAMBLE_WITH_FRIENDS.ordinal());
    }

    public static void setGamePlaying(Context context, int game) {
        prefs(context).edit().putInt(GAME_PLAYING, game).commit();
    }

    /**
     * Returns the position in keyboard_key_sizes_str.
     */
    public static int getKeyboardKeySize(Context context) {
        return prefs(context).getInt(KEYBOARD_KEY_SIZE, 0);
    }

    public static void setKeyboardKeySize(Context context, int size) {
        prefs(context).edit().putInt(KEYBOARD_KEY_SIZE, size).commit();
    }

    public static boolean getAddNotification(Context context) {
        return prefs(context).getBoolean(ADD_NOTIFICATION, false);
    }

    public static void setAddNotification(Context context, boolean add) {
        prefs(context).edit().putBoolean(ADD_NOTIFICATION, add).commit();
    }

    public static boolean getShowOverlay(Context context) {
        return prefs(context).getBoolean(SHOW_OVERLAY, true);
    }

    public static void setShowOverlay(Context context, boolean show) {
        prefs(context).edit().putBoolean(SHOW_OVERLAY, show).commit();
    }

    public static int getProCounter(Context context) {
        return prefs(context).getInt(PRO_COUNTER, PRO_USES);
    }

    public static void setProCounter(Context context, int counter) {
        prefs(context).edit().putInt(PRO_COUNTER, counter).commit();
    }
}
