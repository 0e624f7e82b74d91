/*
 * Registered on a view's tree observer, it unregisters itself on the first global layout so it
 * runs once per registration, then reads the view's measured width and height.
 */
package app.dialog;

import android.view.View;
import android.view.ViewTreeObserver;

class MeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final View view;
    MeasureListener(SimpleDialog dialog, View view) {
    	this.view=view;
    }

    @Override
    public void onGlobalLayout() {
    	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		view.getMeasuredWidth();
        view.getMeasuredHeight();
    }

}
