/*
 * Maps the stored dark_mode setting to an AppCompat night mode and applies it; the setting is read
 * only when update() runs, so it has to be called again after the setting changes.
 */
package at.sourcefactory.simpleshoppinglist.helper;

import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dao.SettingDao;

public class NightModeHandler {

    public static void update() {
        int nightmode;
        // DARK_MODE_ON forces dark, DARK_MODE_OFF forces light; DARK_MODE_AUTO and any other value
        // follow the system setting.
        switch (Database.getSettingsModel().get("dark_mode")) {
            case SettingDao.DARK_MODE_ON:
                Log.d("dark-mode", "settings dark mode to: on");
                nightmode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case SettingDao.DARK_MODE_OFF:
                Log.d("dark-mode", "settings dark mode to: off");
                nightmode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case SettingDao.DARK_MODE_AUTO:
            default:
                Log.d("dark-mode", "settings dark mode to: auto");
                nightmode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        // The mode is set as the default for the whole process, not for a single activity.
        AppCompatDelegate.setDefaultNightMode(nightmode);
    }

}
