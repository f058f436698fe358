/*
 * Runs the export on a copy of the test XML in which every text ">false<" becomes ">true<". It
 * then checks the changed formulas and the inconsistency note that the switched flag leads to.
 */
package excel.restbestaendeAuftragsbestand;

import static excel.restbestaendeAuftragsbestand.ExcelRestbestaendeAuftragsbestandTest.cell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Der Export mit TAG_APM_ZEIGE_EIGENE_GESTELLTE_RECHNUNGEN_ALS_ERLOES = true: Rechnungen statt Zahlungen.
 */
public class ExcelRestbestaendeAuftragsbestandApmTest {

	@Test
	public void gestellteRechnungenAlsErloes() throws Exception {
		// replace changes every element whose whole text is false, not only the flag; the copy
		// goes to apm.xml in the working directory.
		Files.writeString(Path.of("apm.xml"), Files.readString(Path.of("test-classes/export.xml")).replace(">false<", ">true<"));
		final String excel = ExcelRestbestaendeAuftragsbestandTest.export("apm.xml", "apm.xls");

		assertEquals("=SUM(C3,-(E3-D3))", cell(2, 8));
		assertEquals("=SUM(E3,-D3,-K3)", cell(2, 13));
		assertEquals("Daten inkonsistent!", cell(3, 8));
		assertTrue(excel, excel.contains("Range(I4).AddComment(Die Daten sind nicht schlüssig."));
	}
}
