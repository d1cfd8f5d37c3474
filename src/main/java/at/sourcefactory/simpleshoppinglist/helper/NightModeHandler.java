package at.sourcefactory.simpleshoppinglist.helper;

import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import at.sourcefactory.simpleshoppinglist.dao.Database;

public class NightModeHandler {

    public static void update() {
        int nightmode;
        // Stored value 1 forces dark, 2 forces light; 0 and any other value follow the system
        // setting.
        switch (Database.getSettingsModel().get("dark_mode")) {
            case 1:
                Log.d("dark-mode", "settings dark mode to: on");
                nightmode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case 2:
                Log.d("dark-mode", "settings dark mode to: off");
                nightmode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case 0:
            default:
                Log.d("dark-mode", "settings dark mode to: auto");
                nightmode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        // Sets the app-wide default night mode.
        AppCompatDelegate.setDefaultNightMode(nightmode);
    }

}
