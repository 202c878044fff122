/*
 * Checks read access to external storage. When access is missing, it either shows a dialog that
 * leads to the app's settings page or asks the system directly. Below Android 6.0 it returns at
 * once, because storage permission is granted at install time there. When the permission is
 * already granted, nothing happens.
 */
package com.obranex.indian.tradition.frame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    public static void checkStoragePermission(final Activity activity, final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is true after the user has denied the request once without choosing not to be
            // asked again; in that case the dialog is shown and no request is made.
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Access Storage");
                // The dialog can't be cancelled, so the SETTINGS button is the only way out of it.
                builder.setCancelable(false);
                builder.setMessage("We need to access your storage to plan a schedule for you.");
                builder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                        // FLAG_ACTIVITY_NEW_TASK opens the settings screen in a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
                builder.show();
                return;
            }
            // Request code 100 identifies this request in the activity's
            // onRequestPermissionsResult. The outcome is not handled here.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        }
    }
}
