/*
 * Sends an app name to a registration endpoint once per install and uses a SharedPreferences flag
 * to remember that the post was made. registerDevice reads the flag and writes it back. When a
 * network is available and the flag is still 0, it starts a RegisterTask on a background thread
 * and sets the flag to 1. The flag is set right after the task starts, not after the post
 * completes, so a post that fails is not tried again.
 */
package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;

/**
 * Keeps a flag in SharedPreferences, with both the file and the key named by prefName. 0
 * means not yet sent and 1 means sent.
 */
public class DeviceRegistration {
    // Posts the given name to the server once, as soon as a network is available
    public static void registerDevice(Activity context, String prefName, String appName) {
        // The value is kept in a static field shared by all calls, so it reflects only the most
        // recent call.
        savedState = readPreference(prefName, context);
        // Writes 0 back when the stored value is 0 and writes 1 otherwise, so any other stored
        // number becomes 1.
        if (savedState == 0) {
            savePreference(prefName, 0, context);
        } else {
            savePreference(prefName, 1, context);
        }
        // Without a network the flag stays 0, and the next call tries again.
        if (ProgressDialogHelper.isNetworkAvailable(context) && savedState == 0) {
            sendRegistration(appName);
            savePreference(prefName, 1, context);
        }
    }

    static int savedState;

    private static int readPreference(String prefName, Activity context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(prefName, 0);
    }

    /**
     * AsyncTask runs doInBackground, and through it postToServer, on a worker thread, then runs
     * onPostExecute on the main thread.
     */
    static class RegisterTask extends AsyncTask {
        final String appName;

        RegisterTask(String str) {
            this.appName = str;
        }

        /**
         * Ignores its varargs and posts the appName field as the form field "appname". Protocol
         * and I/O exceptions are caught, and "success" is logged and returned either way.
         */
        protected String postToServer(String... strings) {
            List arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("appname", this.appName));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("http://registry.example/GCM/customegcmusers1.php");
                httppost.setEntity(new UrlEncodedFormEntity(arrayList));
                // The response entity is fetched but never read.
                httpclient.execute(httppost).getEntity();
            } catch (ClientProtocolException e) {

            } catch (IOException e2) {

            }
            Log.e("GCM Successfully", "GCM Successfully!");
            return "success";
        }

        protected Object doInBackground(Object[] objects) {
            return postToServer((String[]) objects);
        }

        protected void onPostExecute(Object o) {
            finishRegistration((String) o);
        }

        protected void finishRegistration(String objectResponse) {
            // Only passes the string to AsyncTask's default onPostExecute, which does nothing more
            // with it.
            super.onPostExecute(objectResponse);
        }
    }

    private static void sendRegistration(String appName) {
        RegisterTask registerTask = new RegisterTask(appName);
        // The name is given both to the constructor and to execute, but only the constructor's
        // copy is used.
        registerTask.execute(new String[]{appName});
    }

    private static void savePreference(String prefName, int currentState, Activity context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt(prefName, currentState);
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded, a result this method ignores.
        editor.commit();
    }
}
