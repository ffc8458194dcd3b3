/*
 * Narrows HemaNetTask to requests described by AHSHttpInformation. The params-only constructor
 * passes an empty description, the others pass their arguments straight to the base, and
 * getHttpInformation casts the stored information back to this enum.
 */
package com.evlevel.mowscreenlock;

import com.welvatro.hm_FrameWork.HemaNetTask;

import java.util.HashMap;

public abstract class AHSNetTask extends HemaNetTask {

	public AHSNetTask(AHSHttpInformation httpInfomation,
			HashMap<String, String> params) {
		this(httpInfomation, params, "");
	}

	public AHSNetTask(AHSHttpInformation httpInfomation,
			HashMap<String, String> params, HashMap<String, String> files) {
		super(httpInfomation, params, files);
	}

	public AHSNetTask(AHSHttpInformation httpInfomation,
			HashMap<String, String> params, String description) {
		super(httpInfomation, params, description);
	}

	@Override
	public AHSHttpInformation getHttpInformation() {
		return (AHSHttpInformation) super.getHttpInformation();
	}
}
