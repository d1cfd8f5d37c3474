package at.sourcefactory.simpleshoppinglist.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.mkweb.android.simpleshoppinglist.R;
import at.sourcefactory.simpleshoppinglist.dao.Database;
import at.sourcefactory.simpleshoppinglist.dataobject.SettingDataObject;
import at.sourcefactory.simpleshoppinglist.helper.NightModeHandler;
import at.sourcefactory.simpleshoppinglist.listeners.SettingChangeListener;
import at.sourcefactory.simpleshoppinglist.listeners.SettingClickListener;
import at.sourcefactory.simpleshoppinglist.share.ExportHandler;
import at.sourcefactory.simpleshoppinglist.share.ImportHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The on/off settings, dark mode, export and import.
 */
public class SettingsActivity extends AppCompatActivity {

	private static final int PICK_IMPORT_FILE = 1;

	private LinearLayout options;
	private Spinner darkMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_settings);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		options = new LinearLayout(this);
		options.setOrientation(LinearLayout.VERTICAL);
		layout.addView(options);

		TextView darkModeTitle = new TextView(this);
		darkModeTitle.setText(R.string.dark_mode_title);
		darkModeTitle.setPadding(20, 20, 20, 0);
		layout.addView(darkModeTitle);
		// The choices stand in the order of SettingDao.DARK_MODE_AUTO, DARK_MODE_ON and DARK_MODE_OFF.
		darkMode = new Spinner(this);
		ArrayAdapter<CharSequence> choices = ArrayAdapter.createFromResource(this, R.array.dark_mode_choices, android.R.layout.simple_spinner_item);
		choices.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		darkMode.setAdapter(choices);
		darkMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != Database.getSettingsModel().get("dark_mode")) {
					Database.getSettingsModel().update("dark_mode", position);
					NightModeHandler.update();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		layout.addView(darkMode);

		Button export = new Button(this);
		export.setText(R.string.button_export);
		export.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ExportHandler(SettingsActivity.this).start();
			}
		});
		layout.addView(export);

		Button importFile = new Button(this);
		importFile.setText(R.string.button_import);
		importFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				pick.addCategory(Intent.CATEGORY_OPENABLE);
				pick.setType("*/*");
				startActivityForResult(pick, PICK_IMPORT_FILE);
			}
		});
		layout.addView(importFile);

		ScrollView scroll = new ScrollView(this);
		scroll.addView(layout);
		setContentView(scroll);
		drawOptions();
	}

	/**
	 * A row for each setting that has a name (setting_KEY): a tap on the row or its box toggles it.
	 * The dark-mode spinner shows the stored choice.
	 */
	public void drawOptions() {
		darkMode.setSelection(Database.getSettingsModel().get("dark_mode"));
		options.removeAllViews();
		for (SettingDataObject setting : Database.getSettingsModel().getAll()) {
			int name = getResources().getIdentifier("setting_" + setting.getKey(), "string", getPackageName());
			if (name == 0) {
				continue;
			}
			LinearLayout row = new LinearLayout(this);
			row.setId(setting.getId());
			row.setPadding(20, 20, 20, 20);
			TextView label = new TextView(this);
			label.setText(name);
			label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(label);
			CheckBox box = new CheckBox(this);
			box.setId(setting.getId() * 1000);
			box.setChecked(setting.getValue() > 0);
			box.setOnCheckedChangeListener(new SettingChangeListener(this, setting, getString(name)));
			row.addView(box);
			row.setOnClickListener(new SettingClickListener(this, row));
			options.addView(row);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMPORT_FILE || resultCode != RESULT_OK || data == null) {
			return;
		}
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) > 0; ) {
				text.write(buffer, 0, read);
			}
			new ImportHandler(this).start(text.toString("UTF-8"));
		} catch (IOException e) {
			Log.e("import", "can't read " + data.getData(), e);
		}
	}
}
