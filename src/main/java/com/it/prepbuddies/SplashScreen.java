/*
 * Shows a full-screen splash, waits about one second on a separate thread, then fetches the app's
 * URL settings through UrlDAO.getUrls in a background task. A non-null result is stored in
 * AppSession, and MainActivity is started either way. The activity finishes itself as soon as it
 * pauses, so it does not stay behind MainActivity.
 */
package com.it.prepbuddies;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.it.prepbuddies.dao.UrlDAO;
import com.it.prepbuddies.dto.UrlDTO;
import com.it.prepbuddies.utils.AppSession;

public class SplashScreen extends AppCompatActivity {

    private AppSession appSession;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen);
        appSession = new AppSession(this);
        Thread mSplashThread = new Thread() {
            @Override
            public void run() {

                try {
                    sleep(1000);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                } finally {
                    new getUrlTask().execute();
                }
            }
        };
        mSplashThread.start();
    }

    public class getUrlTask extends AsyncTask<Void, UrlDTO, UrlDTO> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected UrlDTO doInBackground(Void... voids) {
            UrlDAO urlDAO = new UrlDAO(getApplicationContext());
            UrlDTO urlDTO = urlDAO.getUrls();
            return urlDTO;
        }

        @Override
        protected void onPostExecute(UrlDTO responseDTO) {
            super.onPostExecute(responseDTO);
            dataStore(responseDTO);
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void dataStore(UrlDTO urlDTO) {
        AppSession session = new AppSession(getApplicationContext());
        // A null result leaves any stored URLs untouched, and MainActivity still starts.
        if (urlDTO != null) {
            Log.e("getBaseUrl:",urlDTO.getBaseUrl());
            session.setUrlDto(urlDTO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause removes the splash once MainActivity covers it, so Back does not
        // return here.
        finish();
    }
}
