/*
 * Prints to standard output the activity's visible view tree, one indented line per view. It then
 * prints the latest dialog if it is still showing, the latest toast, and every request the server
 * received at each path given. Views are walked depth first from the window's decor view. A view
 * that is not VISIBLE is skipped together with all its children, and every level of nesting adds
 * two spaces of indent.
 */
package com.bellelor.mos.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellelor.mos.server.MosServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Prints what a started program's screen shows, and what the server stand-in received. */
public class ScreenPrinter {

	public static void print(Activity activity, MosServer server, String... serverPaths) {
		System.out.println("== Screen of " + activity.getClass().getName());
		printView(activity.getWindow().getDecorView(), "");
		// Only the most recent dialog is checked, so an earlier one still on screen beneath it is
		// not printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog");
			if (dialog instanceof AlertDialog) {
				System.out.println("  title: " + shadowOf((AlertDialog) dialog).getTitle());
				System.out.println("  message: " + shadowOf((AlertDialog) dialog).getMessage());
			}
			printView(dialog.getWindow().getDecorView(), "  ");
		}
		// Robolectric records every toast shown, so the latest one is printed even after it has
		// gone from the screen.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (String path : serverPaths) {
			for (MosServer.Received r : server.received(path)) {
				System.out.println("== Server received " + r.method + " " + r.path + "\n  " + r.body);
			}
		}
	}

	private static void printView(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				// An id with no resource entry, such as one generated in code, throws
				// NotFoundException and is printed as its number instead.
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #").append(view.getId());
			}
		}
		// Empty text is left out, so a TextView without text prints only its class and id.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printView(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
