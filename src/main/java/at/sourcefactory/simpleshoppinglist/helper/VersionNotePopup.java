/*
 * Shows the notes for a version in a dialog, read from an HTML asset file and rendered as styled
 * text. Only German and English locales get the dialog, and a note that can't be loaded shows
 * nothing.
 */
package at.sourcefactory.simpleshoppinglist.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import at.mkweb.android.simpleshoppinglist.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class VersionNotePopup {

    public static void show(Context context, String lastVersion) {
        final String language = Locale.getDefault().getLanguage();
        // Other languages return before any asset is opened.
        if (!language.equals("de") && !language.equals("en")) {
            return;
        }
        // A note that can't be read opens no dialog rather than an empty one.
        final String note = loadData(context, "version_" + lastVersion + "_" + language + ".html");
        if (note.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The version in the title is the literal "3.9", independent of lastVersion.
        builder.setTitle(
            String.format(context.getText(R.string.new_in_version)
                .toString(), "3.9")
        );

        final RelativeLayout layout = new RelativeLayout(context);
        // Padding values are in pixels.
        layout.setPadding(80, 50, 65, 0);
        TextView text = new TextView(context);

        text.setText(Html.fromHtml(note));
        layout.addView(text);

        builder.setView(layout);

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    protected static String loadData(Context context, String filename) {
        String content = "";
        try {
            InputStream is = context.getAssets().open(filename);
            // The buffer is sized from available() and filled by one read(); the bytes are decoded
            // with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            content = new String(buffer);
        } catch (IOException ex) {
            Log.e("version-notice", "can't read " + filename, ex);
        }

        // On an IOException the content stays empty, and show() opens no dialog.
        Log.d("version-notice", content);
        return content;
    }
}
