// Stand-in for the maker's launch file helper: tells the file that the launch intent opens.
package com.ape.apps.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LaunchFileHelper {
	public static class FileInformationHolder {
		public boolean hasFile = false;
		public String ext = "";
		public Uri file;
	}

	public static FileInformationHolder getFileFromIntent(Context c, Intent i) {
		FileInformationHolder h = new FileInformationHolder();
		h.file = i.getData();
		if (h.file != null) {
			h.hasFile = true;
			String name = String.valueOf(h.file.getLastPathSegment());
			h.ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		}
		return h;
	}
}
