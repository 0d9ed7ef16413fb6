/*
 * Start screen with three animated menu entries that open the study, practice and exam activities
 * using a right-to-left slide. Its options menu opens an about dialog, a help dialog or settings.
 * onCreate applies the language, title and layout, wires the entries through setupMenuItems, plays
 * startMenuAnimations and shows the help dialog while its preference is set. Returning from
 * settings repeats the language, title, layout and entry setup so a changed language appears at
 * once, without replaying the animations or help dialog. The three entry views are the only state,
 * and they are replaced whenever the layout is inflated again.
 */
package nl.evlemex.vessellights;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LaunchActivity extends Activity {

    /**
     * Looked up in setupMenuItems and reassigned each time the layout is set, so they always refer
     * to the views currently on screen.
     */
    STextView studyTextView;
    STextView practiceTextView;
    STextView examTextView;

    // Called when the user asks study mode to be started
    private View.OnClickListener studyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Start study activity
            Intent intent = new Intent(LaunchActivity.this, StudyActivity.class);
            Bundle options = ActivityOptions.makeCustomAnimation(LaunchActivity.this, R.anim.slide_in_left,R.anim.slide_out_left).toBundle(); // R>L animation
            startActivity(intent, options);
        }
    };


    // Called when the user asks practice mode to be started
    private View.OnClickListener practiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Start practice activity
            Intent intent = new Intent(LaunchActivity.this, PracticeActivity.class);
            Bundle options = ActivityOptions.makeCustomAnimation(LaunchActivity.this, R.anim.slide_in_left,R.anim.slide_out_left).toBundle(); // R>L animation
            startActivity(intent, options);
        }
    };


    // Called when the user asks exam mode to be started
    private View.OnClickListener examClickListener = new View.OnClickListener() {
        // TargetApi only affects lint checking for this method; the other two listeners make the
        // same startActivity call without it.
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onClick(View view) {
            // Start exam activity
            Intent intent = new Intent(LaunchActivity.this, ExamActivity.class);
            Bundle options = ActivityOptions.makeCustomAnimation(LaunchActivity.this, R.anim.slide_in_left,R.anim.slide_out_left).toBundle(); // R>L animation
            startActivity(intent, options);
        }
    };


    /**
     * Slides the three entries in one after another. Each AnimationSet shares one interpolator and
     * combines two translations. tA starts the entry one parent width to the left and a tenth of
     * the parent height lower, and brings both offsets to zero over 500 ms. tB, starting when tA
     * ends, moves the entry from a tenth of the parent width to the right back to zero in 100 ms.
     */
    private void startMenuAnimations() {
        TranslateAnimation tA1 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tA1.setDuration(500); // ms
        TranslateAnimation tB1 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0.1f, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tB1.setStartOffset(500);// ms
        tB1.setDuration(100);// ms
        AnimationSet a1 = new AnimationSet(true);
        a1.addAnimation(tA1);
        a1.addAnimation(tB1);

        // Entry two runs 200 ms behind entry one: tA2 covers 200 to 700 ms and tB2 covers 700 to
        // 800 ms.
        TranslateAnimation tA2 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tA2.setStartOffset(200);// ms
        tA2.setDuration(500);// ms
        TranslateAnimation tB2 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0.1f, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tB2.setStartOffset(700);// ms
        tB2.setDuration(100);// ms
        AnimationSet a2 = new AnimationSet(true);
        a2.addAnimation(tA2);
        a2.addAnimation(tB2);

        // Entry three lags a further 200 ms, so the whole sequence ends at 1000 ms, when tB3
        // finishes.
        TranslateAnimation tA3 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, -1, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tA3.setStartOffset(400);// ms
        tA3.setDuration(500);// ms
        TranslateAnimation tB3 = new TranslateAnimation( TranslateAnimation.RELATIVE_TO_PARENT, 0.1f, TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0,  TranslateAnimation.ABSOLUTE, 0 ) ;
        tB3.setStartOffset(900);// ms
        tB3.setDuration(100);// ms
        AnimationSet a3 = new AnimationSet(true);
        a3.addAnimation(tA3);
        a3.addAnimation(tB3);

        // All three sets start together; their start offsets alone produce the stagger, so the
        // views must already be looked up by setupMenuItems.
        studyTextView.startAnimation(a1);
        practiceTextView.startAnimation(a2);
        examTextView.startAnimation(a3);
    }


    /**
     * Binds the three entry views of the current layout to their badge drawable, click listener
     * and width samples. It must run after every setContentView, because each inflation creates
     * new views that carry none of these settings.
     */
    private void setupMenuItems() {
        // Instantiate the various widgets
        studyTextView = (STextView)findViewById(R.id.launch_studystextview);
        practiceTextView = (STextView)findViewById(R.id.launch_practicestextview);
        examTextView = (STextView)findViewById(R.id.launch_examstextview);

        // Set the drawable ids
        studyTextView.setDrawableRid(R.drawable.badge_study);
        practiceTextView.setDrawableRid(R.drawable.badge_practice);
        examTextView.setDrawableRid(R.drawable.badge_exam);

        // Tell the buttons their click listener
        studyTextView.setOnClickListener(studyClickListener);
        practiceTextView.setOnClickListener(practiceClickListener);
        examTextView.setOnClickListener(examClickListener);

        // We want unbreakable (that is, marquee) text, but the layout should
        // know the width in advance. Use samples to estimate maximum width.
        CharSequence studyText = studyTextView.getText();
        studyTextView.addSampleText( studyText );
        practiceTextView.addSampleText( studyText );
        examTextView.addSampleText( studyText );
        studyTextView.setWidthFactor(0.70);
        CharSequence practiceText = practiceTextView.getText();
        studyTextView.addSampleText( practiceText );
        practiceTextView.addSampleText( practiceText );
        examTextView.addSampleText( practiceText );
        practiceTextView.setWidthFactor(0.70);
        CharSequence examText = examTextView.getText();
        studyTextView.addSampleText( examText );
        practiceTextView.addSampleText( examText );
        examTextView.addSampleText( examText );
        examTextView.setWidthFactor(0.70);
    }


    /**
     * Builds an HTML about text in four sections and shows it in a dialog whose links can be
     * tapped.
     */
    private void showAboutDialog() {
        // Default about info (for in case of a PackageManager failur)
        String pkgname      = this.getPackageName();
        String version      = "?";
        String dateInstall  = "??? ?? ??";
        String dateUpdate   = "??? ?? ??";

        // Try to get more informative about info
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            pkgname      = packageInfo.packageName;
            // Example: versionName 1.2 and versionCode 12 give "1.2 (12)".
            version      = packageInfo.versionName + " (" + String.valueOf(packageInfo.versionCode) + ")";
            // The pattern is all numeric: year, month and day, then 24-hour time. A new formatter
            // is created for each of the two dates.
            dateInstall  = new SimpleDateFormat("yyyy MM dd, HH:mm", new Locale("nl")).format(new Date(packageInfo.firstInstallTime));
            dateUpdate   = new SimpleDateFormat("yyyy MM dd, HH:mm", new Locale("nl")).format(new Date(packageInfo.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) { /* informative about info not available */ }
        // Store link built from the package name, with the app name as its anchor text.
        String fromStore = String.format("<a href='https://play.google.com/store/apps/details?id=%1$s'>%2$s</a>", pkgname, getString(R.string.app_name));
        String authorUri = String.format("<a href='%1$s'>%2$s</a>", "mailto:developer@mail.example", "Pat Developer");
        String otherApps = String.format("<a href='https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID'>%1$s</a>", getString(R.string.launch_menu_about_other));
        String frenchTranslatorWeb = String.format("<a href='http://%1$s'>%1$s</a>", "www.translator-fr.example");
        String germanTranslatorWeb = String.format("<a href='http://%1$s'>%1$s</a>", "www.translator-de.example");

        // Section A holds a bold heading, the author link, the version line and the two store
        // links. Each resource string must contain as many placeholders as arguments passed: A2
        // and A3 take one each, A4 takes two.
        String infoA = String.format("%s <br/> %s <br/> %s <br/> %s",
                String.format                            ("<b> %s </b>", getString(R.string.launch_menu_about_A1)),
                String.format(getString(R.string.launch_menu_about_A2), authorUri),
                String.format(getString(R.string.launch_menu_about_A3), version + ", 2023 Aug 28"),
                String.format(getString(R.string.launch_menu_about_A4), fromStore, otherApps)
        );
        // Section B holds a bold heading, a credit line and the rule number returned by VesselLightPatterns.
        String infoB = String.format("%s <br/> %s <br/> %s",
                String.format                            ("<b> %s </b>", getString(R.string.launch_menu_about_B1)),
                String.format(getString(R.string.launch_menu_about_B2), "Chris Sample"),
                String.format(getString(R.string.launch_menu_about_B3), VesselLightPatterns.getRuleNumber())
        );
        // Section C holds a bold heading followed by one translator credit per language code, each
        // separated by a line break.
        String infoC = String.format( "%s <br/> %s",
                String.format                        ("<b> %s </b>", getString(R.string.launch_menu_about_C1)),
                "de: Max Mustermann (" + germanTranslatorWeb + ")" + "<br/>" +
                        "en: Pat & Chris"                          + "<br/>" +
                        "es: Ana Ejemplo"                          + "<br/>" +
                        "fi: Matti Esimerkki"                      + "<br/>" +
                        "fr: Jean Exemple (" + frenchTranslatorWeb + ")" + "<br/>" +
                        "it: Utente42"                             + "<br/>" +
                        "ko: \uD64D\uAE38\uB3D9"                   + "<br/>" +
                        "nl: Pat & Chris"                          + "<br/>" +
                        "pl: Jan Kowalski"                         + "<br/>" +
                        "pt: Jos\u00E9 Exemplo"                    + "<br/>" +
                        "ru: \u0418\u0432\u0430\u043D \u0418\u0432\u0430\u043D\u043E\u0432 & Olga"
        );
        // Section D lists the package name, the language and dimension resource values picked for
        // this device, the install and update times, and the target and running API levels.
        // SDK_INT is an int printed through %s, which String.format accepts.
        String infoD = String.format("%s <br/> %s <br/> %s <br/> %s <br/> %s <br/> %s",
                String.format                            ("<b> %s </b>", getString(R.string.launch_menu_about_D1)),
                String.format(getString(R.string.launch_menu_about_D2), pkgname),
                String.format(getString(R.string.launch_menu_about_D3), "lang=" + getString(R.string.app_language) + " " + "dimen=" + getString(R.string.app_dimen)),
                String.format(getString(R.string.launch_menu_about_D4), dateInstall),
                String.format(getString(R.string.launch_menu_about_D5), dateUpdate),
                String.format("APIs: target=%d os=%s", getApplicationContext().getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT)
        );
        // Prepare the info
        String info = String.format("<small> %s <br/><br/> %s <br/><br/> %s <br/><br/> %s </small>", infoA, infoB, infoC, infoD);


        // Show dialog
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Sections are separated by blank lines and wrapped in small, and Html.fromHtml below
        // turns the string into styled text with anchors.
        dialog.setTitle(getString(R.string.launch_menu_about));
        dialog.setIcon(R.drawable.launch);
        dialog.setMessage(Html.fromHtml(info));

        // With a null listener, the OK button only dismisses the dialog.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.launch_menu_about_ok), (DialogInterface.OnClickListener)null);
        dialog.show();

        // Enable embedded anchors
        TextView textView = (TextView)dialog.findViewById(android.R.id.message);
        // The message view can only be looked up after show(), once the dialog content exists.
        // Without LinkMovementMethod, the anchors would render but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Shows the help text. OK turns the startup popup off, and the second button opens the help
     * web page. Closing the dialog any other way leaves the preference set, so it appears again on
     * the next onCreate.
     */
    private void showHelpDialog() {
        // Show dialog
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setIcon(R.drawable.ic_help_black_24dp);
        dialog.setMessage(Html.fromHtml(getString(R.string.app_help)));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.launch_menu_help_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores false so that onCreate stops showing this dialog automatically; the help
                // menu item can still open it.
                SettingsActivity.putBooleanPref(LaunchActivity.this, R.string.settings_launch_popuphelp_key, false);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.launch_menu_help_website), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The address comes from a string resource and is opened by whichever app handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(LaunchActivity.this.getString(R.string.app_helpurl));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        dialog.show();
    }


    private void openSettings() {
        // Request code 1 is not checked on return; onActivityResult rebuilds the screen for any
        // result.
        startActivityForResult(new Intent(this, SettingsActivity.class), 1);
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Ignores requestCode, resultCode and data and always rebuilds the screen, so a language
        // chosen in settings shows at once. The entry animations and help popup are not replayed
        // here.
        super.onActivityResult (requestCode, resultCode, data);
        // Apply any changes in language to the activity
        SettingsActivity.applyLanguage(this);
        setTitle(R.string.launch_title);
        setContentView(R.layout.activity_launch);
        invalidateOptionsMenu(); // re-create the menu to force language change
        // Needed because setContentView above replaced the entry views with new ones.
        setupMenuItems();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply any changes in language to the activity
        SettingsActivity.applyLanguage(this);
        setTitle(R.string.launch_title);
        setContentView(R.layout.activity_launch);
        // Configure the menu items
        setupMenuItems();
        // Show the menu items with an animation
        startMenuAnimations();
        // Show the startup dialog
        if( SettingsActivity.getBooleanPref(this, R.string.settings_launch_popuphelp_key, R.bool.settings_launch_popuphelp_default) ) {
            // Runs on every onCreate, including recreation after a configuration change, until the
            // help dialog's OK button stores false.
            showHelpDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.activity_launch, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than these three go to the superclass.
        switch (item.getItemId()) {
            case R.id.launch_menu_about: showAboutDialog();                 return true;
            case R.id.launch_menu_help:   showHelpDialog();                 return true;
            case R.id.launch_menu_settings:   openSettings();               return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
