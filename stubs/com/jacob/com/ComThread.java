// Stand-in for JACOB's ComThread: the Excel stand-in (see Dispatch) holds no COM thread to release.
// On Windows the real JACOB jar and DLL take its place.
package com.jacob.com;

public class ComThread {

	public static void Release() {
		System.out.println("Excel: released");
	}
}
