/*
 * A Runnable that shows a Yes/No dialog asking whether to enable Play Games. Yes is handled by
 * EnableClickListener, which reads this task's gameState and settings fields. No closes the dialog
 * without changing anything.
 */
package com.torsavo.orbwars;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ShowEnableDialogTask implements Runnable {
    final GameState gameState;
    final GameSettings settings;

    ShowEnableDialogTask(final GameState gameState, final GameSettings settings) {
        this.gameState = gameState;
        this.settings = settings;
    }

    public void run() {

        // The dialog is built from the stored application context, not from the activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrbWarsGLSurfaceViewStandardActivity.appContext);

        alertDialog.setTitle("Enable Google Play Games?\n(Requires Login)");

        alertDialog.setPositiveButton("Yes", new EnableClickListener(this));
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Showing Alert Message
        AlertDialog dlg = alertDialog.create();
        try {
            // Errors from show are printed and swallowed, so the prompt may not appear, and the
            // settings then stay unchanged.
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
