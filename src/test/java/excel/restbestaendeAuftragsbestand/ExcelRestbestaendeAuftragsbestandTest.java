/*
 * Runs the whole export once before the tests, reads back the first sheet of the written .xls with
 * POI, and keeps the printed Excel calls as text. The tests compare cells by 0-based row and
 * column and search the captured text for Excel actions. The static sheet field is shared with the
 * APM test, which calls export and cell itself.
 */
package excel.restbestaendeAuftragsbestand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Der Export von test-classes/export.xml (Arbeitsverzeichnis target/).
 */
public class ExcelRestbestaendeAuftragsbestandTest {

	/**
	 * Holds the sheet of the latest export call; each call replaces it, so cell always reads the
	 * most recent workbook.
	 */
	private static HSSFSheet sheet;
	private static String excel;

	/**
	 * Exportiert die Datei und liest die Mappe zurueck.
	 *
	 * @return was Excel (der Platzhalter) ausgefuehrt hat
	 */
	static String export(final String xmlFilename, final String xlsFilename) throws Exception {
		// German default locale, which the expected texts such as "November 2026" and "02.10.26"
		// assume.
		Locale.setDefault(Locale.GERMANY);
		final PrintStream out = System.out;
		final ByteArrayOutputStream calls = new ByteArrayOutputStream();
		// Everything printed during the export, including each "Excel: ..." line of the Dispatch
		// calls, is collected as UTF-8 so that umlauts survive.
		System.setOut(new PrintStream(calls, true, "UTF-8"));
		try {
			ExcelRestbestaendeAuftragsbestand.main(new String[] { xmlFilename });
		} finally {
			// Restored in finally so that a failing export does not leave System.out redirected
			// for later tests.
			System.setOut(out);
		}
		try (FileInputStream in = new FileInputStream(xlsFilename)) {
			sheet = new HSSFWorkbook(in).getSheetAt(0);
		}
		return calls.toString(StandardCharsets.UTF_8);
	}

	static Object cell(final int row, final int col) {
		final Cell cell = sheet.getRow(row).getCell(col);
		// A formula comes back as its text with a leading "=", a number as a Double, and anything
		// else as a string; a missing row or cell throws a NullPointerException.
		switch (cell.getCellType()) {
		case Cell.CELL_TYPE_FORMULA:
			return "=" + cell.getCellFormula();
		case Cell.CELL_TYPE_NUMERIC:
			return cell.getNumericCellValue();
		default:
			return cell.getStringCellValue();
		}
	}

	@BeforeClass
	public static void exportieren() throws Exception {
		excel = export("test-classes/export.xml", "export.xls");
	}

	@Test
	public void schreibtBerichtUndBearbeitetIhnInExcel() {
		assertEquals("Restbestände Auftragsbestand", sheet.getSheetName());
		assertEquals("Eigene Rechnungen", cell(0, 3));
		assertEquals("Monate", cell(0, 15));
		// The sixth merged region spans columns P to R, the three month columns, in the first row.
		assertEquals("P1:R1", sheet.getMergedRegion(5).formatAsString());
		assertEquals("Projekt-Nr.", cell(1, 0));
		assertEquals("November 2026", cell(1, 15));
		assertEquals("Januar 2027", cell(1, 17));

		assertEquals("P-1", cell(2, 0));
		assertEquals(1000.0, cell(2, 2));
		assertEquals(20.0, cell(2, 3));
		// Formulas are compared as text; row index 2 is Excel row 3, hence E3 and C3.
		assertEquals("=SUM(E3,-C3)", cell(2, 6));
		assertEquals(-100.0, cell(2, 7));
		assertEquals("=SUM(C3,-(F3-D3))", cell(2, 8));
		assertEquals(400.5, cell(2, 10));
		assertEquals("=SUM(F3,-D3,-K3)", cell(2, 13));
		assertEquals("=SUM(N3,-M3)", cell(2, 14));
		// November 2027 zaehlt nicht zum November 2026
		assertEquals(0.0, cell(2, 15));
		assertEquals(150.0, cell(2, 16));
		assertEquals(200.0, cell(2, 17));

		assertEquals("Total: ", cell(4, 1));
		assertEquals("=SUBTOTAL(9,C3:C4)", cell(4, 2));
		assertEquals("=SUBTOTAL(9,R3:R4)", cell(4, 17));
		// getLastCellNum is one past the last cell, so the total row ends at column 17 (R).
		assertEquals(17, sheet.getRow(4).getLastCellNum() - 1);

		assertTrue(excel, excel.startsWith("Excel: Workbooks.Open("));
		// The newline between bookings is printed as \n inside the call, and a booking without a
		// date starts with "-".
		assertTrue(excel, excel.contains("Excel: ActiveWorkbook.ActiveSheet.Range(H3).AddComment("
				+ "02.10.26     120.0 EUR     K-1 Material\\n-     30.0 USD     K-2 Gerüst\\n)\n"));
		assertTrue(excel, excel.contains("Range(A1:R5).Borders.Weight = 2\n"));
		// Save must be printed immediately before Visible is set.
		assertTrue(excel, excel.contains("Excel: ActiveWorkbook.Save()\nExcel: Visible = true\n"));
	}

	@Test
	public void datenInkonsistentMitKommentar() {
		assertEquals("Daten inkonsistent!", cell(3, 6));
		assertTrue(excel, excel.contains("Excel: ActiveWorkbook.ActiveSheet.Range(G4).AddComment(Die Daten sind nicht schlüssig."));
		// ohne Kostenbuchungen kein Kommentar an "Rechnungen"
		assertEquals(-150.0, cell(3, 7));
		assertFalse(excel, excel.contains("Range(H4)"));
		assertEquals("=SUM(C4,-(F4-D4))", cell(3, 8));
	}

	@Test
	public void zweiterExportInDerselbenJvm() throws Exception {
		// Repeats the export in the same JVM, so the shared styles must be rebuilt for the second
		// workbook; the red font of H3 and the G3 formula must still be correct.
		export("test-classes/export.xml", "export.xls");
		assertEquals(HSSFColor.RED.index, sheet.getRow(2).getCell(7).getCellStyle().getFont(sheet.getWorkbook()).getColor());
		assertEquals("=SUM(E3,-C3)", cell(2, 6));
	}
}
