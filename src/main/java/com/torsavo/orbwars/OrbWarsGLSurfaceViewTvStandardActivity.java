/*
 * Sets GameSettings.isTv when the class loads, so the inherited activity locks to landscape.
 */
package com.torsavo.orbwars;

import android.util.Log;

public class OrbWarsGLSurfaceViewTvStandardActivity extends OrbWarsGLSurfaceViewStandardActivity {

    static {
        Log.w("ISTV", "set true");
        GameSettings.isTv = true;
    }
}
