/*
 * Shows a dialog asking the user to turn on location; OK opens the system location-source settings
 * with startActivityForResult and REQUEST_CODE_GPS_ENABLED, so the caller's onActivityResult
 * receives the return. The Fragment overload also reports a cancel through that same callback,
 * while the Activity overload only closes the dialog.
 */
package com.galvanor.ramazontaqvimi.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;

public class EnableGPSDialog {
    public static void showEnableGPSDialog(final Context ctx, final Fragment frag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(R.drawable.loc)
                .setTitle(R.string.GPSniSozlash)
                .setMessage(R.string.TogriMalumotOlishUchunGPSniYoqing)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The request code lets frag's onActivityResult tell this return apart
                        // from others.
                        frag.startActivityForResult(myIntent, MyApp.REQUEST_CODE_GPS_ENABLED);
                    }
                })
                .setNegativeButton(R.string.BekorQil, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Calls the handler directly with result code 1001 and null data, so the
                        // fragment handles cancel in the same path and must accept a null Intent.
                        frag.onActivityResult(MyApp.REQUEST_CODE_GPS_ENABLED, 1001, null);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Activity variant: the settings result goes to the Activity, and cancel sends it nothing.
     */
    public static void showEnableGPSDialog(final Context ctx, final Activity frag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(R.drawable.loc)
                .setTitle(R.string.GPSniSozlash)
                .setMessage(R.string.TogriMalumotOlishUchunGPSniYoqing)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                         frag.startActivityForResult(myIntent, MyApp.REQUEST_CODE_GPS_ENABLED);
                    }
                })
                .setNegativeButton(R.string.BekorQil, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
