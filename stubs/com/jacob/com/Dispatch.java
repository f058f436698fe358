// Stand-in for JACOB's Dispatch, standing for an object of Microsoft Excel's automation model.
// Excel can't be had here: nothing is rendered; each call and property write is printed as one
// line "Excel: <object>.<member>...". On Windows the real JACOB jar and DLL take its place.
package com.jacob.com;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Dispatch {

	/** the flag of a property read, the only kind of invoke that the project makes */
	public static final int Get = 2;

	/** the object's path from the application, such as "ActiveWorkbook.ActiveSheet" ("" for the application) */
	private final String name;

	public Dispatch(final String name) {
		this.name = name;
	}

	private String member(final String member) {
		return name.isEmpty() ? member : name + "." + member;
	}

	private static String text(final Object value) {
		return String.valueOf(value).replace("\n", "\\n");
	}

	private static String arguments(final Object[] args) {
		final List<String> texts = new ArrayList<>();
		for (final Object arg : args) {
			texts.add(text(arg));
		}
		return "(" + String.join(", ", texts) + ")";
	}

	public static Variant call(final Dispatch dispatch, final String method, final Object... args) {
		final String call = dispatch.member(method) + arguments(args);
		final boolean open = call.startsWith("Workbooks.Open(");
		if (open && !new File(String.valueOf(args[0])).isFile()) {
			throw new IllegalStateException("Excel: " + call + ": the file could not be found");
		}
		System.out.println("Excel: " + call);
		// the opened workbook becomes Excel's active one
		return new Variant(new Dispatch(open ? "ActiveWorkbook" : call));
	}

	/** a property read with arguments (wFlags Get), such as Range("H3") */
	public static Variant invoke(final Dispatch dispatch, final String property, final int wFlags, final Object[] args, final int[] uArgErr) {
		return get(dispatch, property + arguments(args));
	}

	public static Variant get(final Dispatch dispatch, final String property) {
		return new Variant(new Dispatch(dispatch.member(property)));
	}

	public static void put(final Dispatch dispatch, final String property, final Object value) {
		System.out.println("Excel: " + dispatch.member(property) + " = " + text(value));
	}
}
