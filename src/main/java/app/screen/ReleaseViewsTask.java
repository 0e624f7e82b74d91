/*
 * Hides up to three views and detaches another from its parent, packaged as a Runnable so the work
 * can be handed off and run later. The views are captured at construction. A null view is skipped,
 * and a null parent skips the removal.
 */
package app.screen;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

class ReleaseViewsTask implements Runnable {

    final View forthView;
    final View thirdView;
    final View secondView;
    final ViewGroup parent;
    final View firstView;

    ReleaseViewsTask(ScreenManager.ScreenViews views, View forthView, View thirdView, View secondView, ViewGroup parent, View firstView) {
        this.forthView = forthView;
        this.thirdView = thirdView;
        this.secondView = secondView;
        this.parent = parent;
        this.firstView = firstView;
    }

    @Override
    public void run() {
        Log.i(ScreenManager.getLogTag(), "release() call surfaceView.setVisibility(View.GONE)");
        if (this.forthView != null) {
            this.forthView.setVisibility(View.GONE);
        }
        if (this.thirdView != null) {
            this.thirdView.setVisibility(View.GONE);
        }
        if (this.secondView != null) {
            this.secondView.setVisibility(View.GONE);
        }
        // The removal runs after the three visibility changes, and only the parent is null-checked
        // before firstView is passed to removeView.
        if (this.parent != null) {
            this.parent.removeView(this.firstView);
        }
    }
}
