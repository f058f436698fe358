// Stand-in for JACOB's Variant: a value handed to or from the Excel stand-in (see Dispatch).
// On Windows the real JACOB jar and DLL take its place.
package com.jacob.com;

public class Variant {

	private final Object value;

	public Variant(final Object value) {
		this.value = value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
