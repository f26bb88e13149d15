/*
 * Inflates the about layout and writes the installed version name into its version text.
 */
package com.example.magnum.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.magnum.R;

/**
 * The About page of Settings: what the app is and its version name from the package.
 */
public class TVFragmentSubSettingsAbout extends SimpleFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the framework attaches
		// it.
		View view = inflater.inflate(R.layout.fragment_settings_about,
				container, false);
		String version;
		try {
			// Looks up the app's own package with flags 0 to read its installed version name.
			version = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, an empty version still fills the format argument.
			version = "";
		}
		((TextView) view.findViewById(R.id.tv_about_version)).setText(getString(
				R.string.about_version, version));
		return view;
	}

}
