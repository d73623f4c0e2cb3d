/*
 * Handles the Yes answer of the Play Games prompt: it sets googlePlay to 1 in the task's settings,
 * saves them with the task's game state, relabels the third extra button and starts sign-in.
 */
package com.torsavo.orbwars;

import android.content.DialogInterface;

class EnableClickListener implements DialogInterface.OnClickListener {
    final ShowEnableDialogTask task;

    EnableClickListener(ShowEnableDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        task.settings.googlePlay=1;
        task.settings.save(task.gameState);
        task.gameState.extraButton3.label = "GOOGLE PLAY: ON";
        PlayGamesHelper.instance.enableSignIn(OrbWarsGLSurfaceViewStandardActivity.instance);
    }
}
