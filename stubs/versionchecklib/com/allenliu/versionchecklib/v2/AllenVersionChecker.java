// Stand-in for the version-check library's AllenVersionChecker: the entry point that builds an update mission.
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {

	private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

	private AllenVersionChecker() {
	}

	public static AllenVersionChecker getInstance() {
		return INSTANCE;
	}

	/** An update whose details (title, text, download address) are already known: only the dialog and the download remain. */
	public DownloadBuilder downloadOnly(UIData uiData) {
		return new DownloadBuilder(uiData);
	}
}
