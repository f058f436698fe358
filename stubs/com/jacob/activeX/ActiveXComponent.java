// Stand-in for JACOB's ActiveXComponent: stands for the running Microsoft Excel application
// (see com.jacob.com.Dispatch). On Windows the real JACOB jar and DLL take its place.
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {

	public ActiveXComponent(final String programId) {
		super("");
	}

	public Variant getProperty(final String property) {
		return Dispatch.get(this, property);
	}

	public void setProperty(final String property, final Variant value) {
		Dispatch.put(this, property, value);
	}
}
