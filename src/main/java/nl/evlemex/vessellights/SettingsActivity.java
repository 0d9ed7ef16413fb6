/*
 * Stores and reads this app's settings in the default shared preferences, and shows the screen
 * that edits them. The static helpers look up each preference by a string resource key and fall
 * back to a resource default. applyLanguage turns the language setting into a Locale and pushes it
 * into the given context's resources, so other activities call it before they inflate any text. On
 * the screen, each preference gets a change listener that checks the entered value and refreshes
 * its summary. Each listener is also called once with the stored value, so the summaries are
 * filled in when the screen opens.
 */
package nl.evlemex.vessellights;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity {
	/**
	 * Static and set once per process, so every activity that calls applyLanguage sees the same
	 * captured value.
	 */
	static String systemLanguage; // Default system language
	
	private ListPreference languagePref;
	private EditTextPreference practiceCountPref, examCountPref;
	private EditTextPreference showAnswerPref;

	/**
	 * Works out a two-letter language code and makes it both the JVM default locale and the locale
	 * of the context's resources. Call it before setContentView or setTitle so that strings
	 * resolve in the chosen language.
	 */
	public static void applyLanguage(Context context) {
		// Apply the selected language to this Activity
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String language = settings.getString(context.getResources().getString(R.string.settings_general_language_key),
				context.getResources().getString(R.string.settings_general_language_default));

		// Captured before the first Locale.setDefault below. Later calls therefore still see the
		// device's own language, not the locale this method installed.
		if (systemLanguage == null) {
			systemLanguage = Locale.getDefault().getDisplayLanguage(); // Save system language first time
		}

		// Any value not matched below, whether a system language or a stored code, falls back to
		// English.
		String appLanguage = "en"; // default for the app
		// With "sys", the display name of the captured system language is matched against each
		// language's own name, for example "Deutsch" gives "de". Matching ignores case.
		if (language.equalsIgnoreCase("sys")) {
			if (systemLanguage.equalsIgnoreCase("Deutsch")) {
				appLanguage = "de";
			} else if (systemLanguage.equalsIgnoreCase("English")) {
				appLanguage = "en";
			} else if (systemLanguage.equalsIgnoreCase("Español")) {
				appLanguage = "es";
			} else if (systemLanguage.equalsIgnoreCase("Français")) {
				appLanguage = "fr";
			} else if (systemLanguage.equalsIgnoreCase("Italiano")) {
				appLanguage = "it";
			} else if (systemLanguage.equalsIgnoreCase("Nederlands")) {
				appLanguage = "nl";
			} else if (systemLanguage.equalsIgnoreCase("Polski")) {
				appLanguage = "pl";
			} else if (systemLanguage.equalsIgnoreCase("português")) {
				appLanguage = "pt";
			} else if (systemLanguage.equalsIgnoreCase("Русский")) {
				appLanguage = "ru";
			} else if (systemLanguage.equalsIgnoreCase("Suomi")) {
				appLanguage = "fi";
			} else if (systemLanguage.equalsIgnoreCase("한국어")) {
				appLanguage = "ko";
			}
		} else {
			// A stored code is only accepted if it is one of the supported codes, so an unknown
			// value ends up as "en".
			if (language.equalsIgnoreCase("de")) {
				appLanguage = "de";
			} else if (language.equalsIgnoreCase("en")) {
				appLanguage = "en";
			} else if (language.equalsIgnoreCase("es")) {
				appLanguage = "es";
			} else if (language.equalsIgnoreCase("it")) {
				appLanguage = "it";
			} else if (language.equalsIgnoreCase("fr")) {
				appLanguage = "fr";
			} else if (language.equalsIgnoreCase("nl")) {
				appLanguage = "nl";
			} else if (language.equalsIgnoreCase("pl")) {
				appLanguage = "pl";
			} else if (language.equalsIgnoreCase("pt")) {
				appLanguage = "pt";
			} else if (language.equalsIgnoreCase("ru")) {
				appLanguage = "ru";
			} else if (language.equalsIgnoreCase("fi")) {
				appLanguage = "fi";
			} else if (language.equalsIgnoreCase("ko")) {
				appLanguage = "ko";
			}
		}
		Log.i("VLTAG", "Language: system="+systemLanguage+" settings="+language+" => app="+appLanguage);

		// A fresh Configuration is used, so only its locale field is set before it is passed to
		// updateConfiguration with null display metrics.
		Locale locale = new Locale(appLanguage);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}

	/**
	 * Reads a boolean preference. If nothing is stored, it uses the boolean resource
	 * defaultBoolId.
	 */
	public static boolean getBooleanPref(Context context, int stringKeyId, int defaultBoolId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getResources().getString(stringKeyId),
				context.getResources().getBoolean(defaultBoolId));
	}
	
	/**
	 * Numeric settings are stored as strings, because they are edited in EditTextPreference
	 * fields. The string is parsed here, and the integer resource is returned when parsing fails.
	 */
	public static int getIntPref(Context context, int stringKeyId, int defaultIntId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String keyName = context.getResources().getString(stringKeyId);
		try {
			// When the key is missing this gives null, and Integer.parseInt(null) throws
			// NumberFormatException, so that case also reaches the resource default.
			String value = prefs.getString(keyName, null);
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			;
		}
		return context.getResources().getInteger(defaultIntId);
	}
	
	/**
	 * Writes one boolean synchronously. commit() blocks until the value is saved.
	 */
	public static void putBooleanPref(Context context, int stringKeyId, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(context.getResources().getString(stringKeyId), value);
		editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before addPreferencesFromResource so that the titles inflated from the XML use the
		// selected language.
		applyLanguage(this);
		setTitle(R.string.settings_title);
		addPreferencesFromResource(R.xml.settings);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		languagePref = (ListPreference) findPreference(getString(R.string.settings_general_language_key));
		// Entries and entryValues must stay parallel, index by index. Each entry after the first
		// shows a language name in that language itself, and index 0 is the "follow the system"
		// option stored as "sys".
		final CharSequence[] values = new CharSequence[12];
		final CharSequence[] keys = new CharSequence[12];
		values[0] = getString(R.string.settings_general_language_system);
		keys[0] = "sys";
		values[1] = "Deutsch";
		keys[1] = "de";
		values[2] = "English";
		keys[2] = "en";
		values[3] = "Español";
		keys[3] = "es";
		values[4] = "Français";
		keys[4] = "fr";
		values[5] = "Italiano";
		keys[5] = "it";
		values[6] = "Nederlands";
		keys[6] = "nl";
		values[7] = "Polski";
		keys[7] = "pl";
		values[8] = "Português";
		keys[8] = "pt";
		values[9] = "Русский"; // Russian
		keys[9] = "ru";
		values[10] = "Suomi";
		keys[10] = "fi";
		values[11] = "한국어"; // Korean
		keys[11] = "ko";
		// Both arrays are set in code, replacing whatever the XML may have declared for this list.
		languagePref.setEntries(values);
		languagePref.setEntryValues(keys);
		languagePref.setOnPreferenceChangeListener(languageListener);
		// Validates the stored value at startup. Because the old and new values are equal here,
		// this call never restarts the activity.
		languageListener.onPreferenceChange(languagePref, languagePref.getValue());

		practiceCountPref = (EditTextPreference) findPreference(getString(R.string.settings_practice_questioncount_key));
		// Limits the on-screen keyboard to digits. The listener still rejects text that does not
		// parse.
		practiceCountPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		practiceCountPref.setOnPreferenceChangeListener(practiceCountListener);
		practiceCountListener.onPreferenceChange(practiceCountPref, practiceCountPref.getText());

		examCountPref = (EditTextPreference) findPreference(getString(R.string.settings_exam_questioncount_key));
		examCountPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		examCountPref.setOnPreferenceChangeListener(examCountListener);
		examCountListener.onPreferenceChange(examCountPref, examCountPref.getText());

		showAnswerPref = (EditTextPreference) findPreference(getString(R.string.settings_exam_showanswerms_key));
		showAnswerPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		showAnswerPref.setOnPreferenceChangeListener(showAnswerListener);
		showAnswerListener.onPreferenceChange(showAnswerPref, showAnswerPref.getText());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Accepts a value only if it is one of the list's entryValues. On a real change, it restarts
	 * this activity so the whole screen is rebuilt in the new language.
	 */
	private Preference.OnPreferenceChangeListener languageListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String newKeyString = (String) newValue;
			
			String oldValue = languagePref.getValue();
			String languageName = "unknown";
			boolean validValue = false;
			
			// Linear search that maps the stored code to its display entry. For example, "nl" at
			// index 6 gives "Nederlands" for the summary.
			CharSequence[] values = languagePref.getEntryValues();
			for (int i=0; i < values.length; i++) {
				if (values[i].toString().equals(newKeyString)) {
					validValue = true;
					languageName = (String) languagePref.getEntries()[i];
					break;
				}
			}
			
			if (validValue)
				languagePref.setSummary(String.format(getString(R.string.settings_general_language_summary), languageName));
			// Both conditions are needed: selecting the current language again, or an unlisted
			// code, leaves the screen as it is.
			if (! oldValue.equals(newKeyString) & validValue) {
				Log.i("VLTAG", "Language: changes from "+oldValue+" to "+newKeyString);
				// Restart this activity to show the change
				SettingsActivity.this.finish();
				// Finishing and then restarting with the same intent runs onCreate again, and
				// onCreate calls applyLanguage.
				SettingsActivity.this.startActivity(SettingsActivity.this.getIntent());				
			}
			// Returning false makes the framework discard the new value, so invalid codes are
			// never saved.
			return validValue;
		}
	};

	/**
	 * Accepts a whole number from 1 up to the number of available questions. The summary and
	 * dialog text change only for accepted values.
	 */
	private Preference.OnPreferenceChangeListener practiceCountListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// Read each time the listener runs, so the upper bound follows whatever
			// Exam.countAvailable() returns at that moment.
			int maxAvailable = Exam.countAvailable();
			String newValueString = (String) newValue;
			int newValueInt = 0;
			boolean validValue = false;
			try {
				newValueInt = Integer.parseInt(newValueString);
				// Both limits are inclusive. For example, with 40 available questions, "40" is
				// accepted, while "0" and "41" are rejected.
				if (1 <= newValueInt & newValueInt <= maxAvailable) {
					validValue = true;
				}
			} catch (NumberFormatException ne) {
				;
			}
			if (validValue) {
				practiceCountPref.setSummary(String.format(getString(R.string.settings_practice_questioncount_summary),newValueInt));
				// The dialog message states the allowed range, 1 to maxAvailable, so the user sees
				// it the next time the field is edited.
				practiceCountPref.setDialogMessage(String.format(getString(R.string.settings_practice_questioncount_message),1, maxAvailable));
			}
			return validValue;
		}
	};

	/**
	 * Same checks as the practice count, but for the exam question count and its own summary and
	 * message strings.
	 */
	private Preference.OnPreferenceChangeListener examCountListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			int maxAvailable = Exam.countAvailable();
			String newValueString = (String) newValue;
			int newValueInt = 0;
			boolean validValue = false;
			try {
				newValueInt = Integer.parseInt(newValueString);
				if (1 <= newValueInt & newValueInt <= maxAvailable) {
					validValue = true;
				}
			} catch (NumberFormatException ne) {
				;
			}
			if (validValue) {
				examCountPref.setSummary(String.format(getString(R.string.settings_exam_questioncount_summary),newValueInt));
				examCountPref.setDialogMessage(String.format(getString(R.string.settings_exam_questioncount_message),1, maxAvailable));
			}
			return validValue;
		}
	};

	/**
	 * Accepts a whole number from 0 to 10000 inclusive. The summary wording suggests this is a
	 * time in milliseconds.
	 */
	private Preference.OnPreferenceChangeListener showAnswerListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String newValueString = (String) newValue;
			int newValueInt = 0;
			boolean validValue = false;
			final int minValue = 0;
			// The same two constants are used both to check the value and to describe the range in
			// the dialog message, so the text and the check stay in step.
			final int maxValue = 10000;
			try {
				newValueInt = Integer.parseInt(newValueString);
				if (minValue <= newValueInt & newValueInt <= maxValue) {
					validValue = true;
				}
			} catch (NumberFormatException ne) {
				;
			}
			if (validValue) {
				showAnswerPref.setSummary(String.format(getString(R.string.settings_exam_showanswerms_summary),newValueInt));
				showAnswerPref.setDialogMessage(String.format(getString(R.string.settings_exam_showanswerms_message),minValue, maxValue));
			}
			return validValue;
		}
	};
}
