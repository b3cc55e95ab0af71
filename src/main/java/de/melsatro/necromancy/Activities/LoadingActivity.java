/*
 * Shows a loading screen whose log text other code sets through the static instance. When game
 * info is already loaded and the user has not logged out, it resets the map, opens the login
 * screen, clears the loaded flag and finishes.
 */
package de.melsatro.necromancy.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class LoadingActivity extends AppCompatActivity {

    private static LoadingActivity loadingActivity = null;
    private TextView txtLoadingLog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Stored first so getLoadingActivity returns the newest screen; it holds only the latest
        // instance.
        loadingActivity = this;
        Necromancy.setTempContext(this);

        if (Necromancy.isGameInfoLoaded() && !LoginActivity.isLoggedOut()) {
            Intent intent = new Intent(Necromancy.getContext(), LoginActivity.class);
            MapFragment.reset();
            Necromancy.getContext().startActivity(intent);
            Necromancy.setGameInfoLoaded(false);
            finish();
        }

        // finish() does not end onCreate, so this still runs on the redirect path; setLoadingLog
        // fails on a null view until onCreate has reached here.
        txtLoadingLog = (TextView) findViewById(R.id.txtLoadingLog);
    }

    public static LoadingActivity getLoadingActivity() {
        return loadingActivity;
    }

    public void setLoadingLog(String text) {
        txtLoadingLog.setText(text);
    }
}
