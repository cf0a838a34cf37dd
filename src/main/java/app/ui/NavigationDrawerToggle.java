/*
 * Drawer toggle that keeps the standard toolbar icon behaviour and also rebuilds the host
 * activity's options menu each time the drawer finishes opening or closing. It can also hold back
 * one action until the drawer settles.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.ref.WeakReference;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {
	/**
	 * Weak, so the toggle does not keep the activity reachable; each callback skips the menu
	 * refresh once the activity has been collected.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * One-shot action, run the first time onDrawerStateChanged sees STATE_IDLE and then cleared.
	 */
	private Runnable onDrawerClosedAction;

	public NavigationDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.activityRef = new WeakReference<>(activity);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// invalidateOptionsMenu makes the menu be recreated, so its items can differ between the
		// open and closed drawer.
		if (activityRef.get() != null) {
			activityRef.get().invalidateOptionsMenu();
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		if (activityRef.get() != null) {
			activityRef.get().invalidateOptionsMenu();
		}
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		super.onDrawerStateChanged(newState);
		// The test is for idle only, so the action also runs after the drawer settles open, not
		// just closed; clearing it afterwards keeps it from running twice.
		if (onDrawerClosedAction != null && newState == DrawerLayout.STATE_IDLE) {
			onDrawerClosedAction.run();
			onDrawerClosedAction = null;
		}
	}

	/**
	 * Replaces any pending action; passing null cancels it.
	 */
	public void setOnDrawerClosedAction(Runnable action) {
		this.onDrawerClosedAction = action;
	}
}
