/*
 * Each screen is built in onCreate: the subclass's layout goes in first, then the app bar's up
 * arrow is shown only when NavigationChecker finds a parent among getParentClassNamesArray() that
 * loads and is a different Activity class. Tapping that arrow looks the parent up again, starts it
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. With that flag, if the parent is already
 * in the task, the screens above it are closed rather than a new copy being stacked. Subclasses
 * may override the toolbar and detail hooks, and must supply the two analytics strings.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. The subclass sets its layout in setContentView() and names its parent
 * screens in getParentClassNamesArray(); the app bar's up arrow leads back to that parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract void setContentView();

	public abstract String[] getParentClassNamesArray();

	protected boolean isParentReachable() {
		return new NavigationChecker().canReachParent(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the action bar is read, so the bar is looked up only once the
		// subclass's content exists.
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		// With no action bar, or with the toolbar hook returning false, the up arrow is left as
		// the theme has it.
		if (actionBar != null && isToolbarEnabled()) {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home (up) item searches for a parent; any other item goes to the default
		// handling. So does a home tap when no class in the list loads.
		Class<?> parentClass = item.getItemId() == android.R.id.home ? NavigationChecker.findParent(this) : null;
		if (parentClass != null) {
			startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Finishing removes this screen, so Back from the parent does not come back to it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Ads are served by AdBanner; the base has nothing to load. */
	public void onDelayedAdLoad() {
	}

	public static class NavigationChecker {

		public boolean canReachParent(AndromoActivity activity, String style) {
			// The answer depends only on whether findParent returns a class.
			return findParent(activity) != null;
		}

		/** The first of the activity's parent class names that loads as another activity. */
		static Class<?> findParent(AndromoActivity activity) {
			// Names are tried in array order and the first match wins; an empty array gives null.
			for (String className : activity.getParentClassNamesArray()) {
				try {
					Class<?> parentClass = Class.forName(className);
					// A name that fails to load is skipped silently. A class that is this
					// activity's own class, or that is not an Activity, is skipped too, so a
					// screen never counts as its own parent.
					if (parentClass != activity.getClass() && Activity.class.isAssignableFrom(parentClass))
						return parentClass;
				} catch (ClassNotFoundException e) {}
			}
			return null;
		}
	}
}
