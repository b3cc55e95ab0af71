/*
 * Collects credentials, keeps them and an auto-login choice in private shared preferences, and
 * hands the login to a LoginWorker. Settings load in onCreate and are rewritten by save() on every
 * checkbox click and every login attempt. On start, auto-login clicks the login button unless the
 * static loggedOut flag is set; the loading screen reads the same flag. Pressing Enter in either
 * field submits once both fields are filled.
 */
package de.melsatro.necromancy.Activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.melsatro.necromancy.DatabaseWorker.LoginWorker;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class LoginActivity extends AppCompatActivity {

    private static LoginActivity loginActivity = null;
    private EditText etxtUsername;
    private EditText etxtPassword;
    private CheckBox cbLoginRemember;
    private CheckBox cbLoginAuto;
    private Button btnLogin;

    // Settings
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Name of the private preference file holding username, password, loginRemember and loginAuto.
     */
    String prefsKey = "de.melsatro.necromancy";
    private boolean loginRemember = false;
    private boolean loginAuto = false;
    /**
     * Static, so it outlives this activity and is shared by every instance; while true, onCreate
     * skips the automatic login.
     */
    private static boolean loggedOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginActivity = this;
        Necromancy.setTempContext(this);

        // Asked only when neither fine nor coarse location is granted, and then only fine location
        // is requested, with request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
           ActivityCompat.requestPermissions(this,
                   new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        etxtUsername = (EditText) findViewById(R.id.etxtUser);
        etxtPassword = (EditText) findViewById(R.id.etxtPassword);
        cbLoginRemember = (CheckBox) findViewById(R.id.cbLoginRemember);
        cbLoginAuto = (CheckBox) findViewById(R.id.cbLoginAuto);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setClickable(true);

        prefs = getSharedPreferences(prefsKey, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Load settings
        loginRemember = prefs.getBoolean("loginRemember", false);
        // Credentials are restored only when remembering was on at the last save.
        if (loginRemember) {
            etxtUsername.setText(prefs.getString("username", ""));
            etxtPassword.setText(prefs.getString("password", ""));
            cbLoginRemember.setChecked(true);
        }
        etxtUsername.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter returns true on both down and up so the field never gets the key's
                    // default handling; only the up event acts, so one press submits once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // With both fields filled the button is clicked; otherwise focus goes to
                        // the first empty field, username before password.
                        if ((!etxtUsername.getText().toString().isEmpty()) && (!etxtPassword.getText().toString().isEmpty())) {
                            btnLogin.performClick();
                            return true;
                        } else if (etxtUsername.getText().toString().isEmpty()) {
                            etxtUsername.requestFocus();
                        } else if (etxtPassword.getText().toString().isEmpty()) {
                            etxtPassword.requestFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        etxtPassword.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-up event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if ((!etxtUsername.getText().toString().isEmpty()) && (!etxtPassword.getText().toString().isEmpty())) {
                            btnLogin.performClick();
                            return true;
                        } else if (etxtUsername.getText().toString().isEmpty()) {
                            etxtUsername.requestFocus();
                        } else if (etxtPassword.getText().toString().isEmpty()) {
                            etxtPassword.requestFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        loginAuto = prefs.getBoolean("loginAuto", false);
        if (loginAuto) {
            // Checked before the click below because save(), which onLogin calls, writes loginAuto
            // from this box; any save during that click keeps the setting on.
            cbLoginAuto.setChecked(true);
            // Make an automatically login, depending on is user logged out
            if (!loggedOut) {
                // Runs after the remembered credentials were put into the fields, so the automatic
                // login uses them.
                btnLogin.performClick();
            }
        }
        // Each checkbox click saves both boxes and the current field text together.
        cbLoginAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        cbLoginRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Disables the button so a second tap cannot start another login, saves settings, then starts
     * a LoginWorker with the action "login" and the credentials, giving it this activity and the
     * button.
     */
    public void onLogin(View view) {
        // tries to get the login data from the user input
        String username = etxtUsername.getText().toString();
        String password = etxtPassword.getText().toString();

        setButtonLoginClickable(false);

        save();

        LoginWorker loginWorker = new LoginWorker(this);
        loginWorker.setLoginActivity(this);
        loginWorker.setBtnLogin(btnLogin);
        loginWorker.execute("login", username, password);
    }

    // Save Settings
    private void save() {
        String username = etxtUsername.getText().toString();
        String password = etxtPassword.getText().toString();

        // All four keys are written on every call; with remembering off, the stored username and
        // password become empty strings rather than being removed.
        if (cbLoginRemember.isChecked()) {
            prefsEditor.putString("username", username);
            prefsEditor.putString("password", password);
            prefsEditor.putBoolean("loginRemember", true);
        } else {
            prefsEditor.putString("username", "");
            prefsEditor.putString("password", "");
            prefsEditor.putBoolean("loginRemember", false);
        }
        if (cbLoginAuto.isChecked()) {
            prefsEditor.putBoolean("loginAuto", true);
        } else {
            prefsEditor.putBoolean("loginAuto", false);
        }

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefsEditor.apply();
    }

    /**
     * Switches between ready (login text, normal background, clickable) and busy (logging-in text,
     * dark background, not clickable); the Boolean is unboxed, so null throws.
     */
    public void setButtonLoginClickable(Boolean clickable) {
        if (clickable) {
            btnLogin.setText(getResources().getString(R.string.login));
            btnLogin.setBackground(getResources().getDrawable(R.drawable.back));
            btnLogin.setClickable(true);
        } else {
            btnLogin.setText(getResources().getString(R.string.logging_in));
            btnLogin.setBackground(getResources().getDrawable(R.drawable.back_dark));
            btnLogin.setClickable(false);
        }
    }

    public static LoginActivity getLoginActivity() {
        return loginActivity;
    }

    public static void setLoggedOut(boolean loggedOut) {
        LoginActivity.loggedOut = loggedOut;
    }

    public static boolean isLoggedOut() {
        return loggedOut;
    }
}
