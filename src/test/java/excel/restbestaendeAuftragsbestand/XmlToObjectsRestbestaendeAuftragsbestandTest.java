package excel.restbestaendeAuftragsbestand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import xmlObjekte.XmlKostenbuchung;
import xmlObjekte.XmlProject;

/**
 * Reads test-classes/export.xml into objects and checks the header values, the translations, and
 * both projects with their payment dates and cost bookings.
 */
public class XmlToObjectsRestbestaendeAuftragsbestandTest {

	@Test
	public void liestHeaderUebersetzungenUndProjekte() throws Exception {
		final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects = new XmlToObjectsRestbestaendeAuftragsbestand("test-classes/export.xml");
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are formatted back to yyyy-MM-dd so that they compare without a time of day.
		assertEquals("2026-11-20", format.format(xmlObjects.getErstellungsDatum()));
		assertEquals(90, xmlObjects.getAnzahlTage());
		assertEquals(3, xmlObjects.getAnzahlMonate());
		assertFalse(xmlObjects.getApmZeigeEigeneGestellteRechnungenAlsErloes());
		// "Summe" translates to "Total", the label of the sum row in the export; the test expects
		// "Projekt" to come back as itself.
		assertEquals("Total", xmlObjects.getTranslation("Summe"));
		assertEquals("Projekt", xmlObjects.getTranslation("Projekt"));

		final List<XmlProject> projects = new ArrayList<>();
		// forEach hands the projects over in file order, and the list keeps that order for the
		// index checks below.
		xmlObjects.forEach(projects::add);
		assertEquals(2, projects.size());
		final XmlProject halle = projects.get(0);
		assertEquals("P-1", halle.getProjektnummer());
		assertEquals("Halle", halle.getName());
		assertEquals(1000, halle.getAufragswert(), 0);
		assertEquals(600, halle.getSummeGestellteRechnungen(), 0);
		assertEquals(500, halle.getSummeZahlungseingaenge(), 0);
		assertEquals(800, halle.getPlanKosten(), 0);
		assertEquals(400.5, halle.getIstKosten(), 0);
		// Delta is plan minus actual costs: 800 - 400.5 = 399.5.
		assertEquals(399.5, halle.getDeltaKosten(), 0);
		assertEquals(20, halle.getGutschriften(), 0);
		assertEquals(4, halle.getZahlungsterminList().size());
		// Index 2 is the third payment date, January 2027, whose 200 the export test expects in
		// month column R.
		assertEquals("2027-01-10", format.format(halle.getZahlungsterminList().get(2).getDatum()));
		assertEquals(200, halle.getZahlungsterminList().get(2).getBetrag(), 0);

		final XmlKostenbuchung material = halle.getKostenbuchungList().get(0);
		assertEquals("2026-10-02", format.format(material.getDatum()));
		assertEquals("K-1 Material 120.0 EUR", material.getNummer() + " " + material.getName() + " " + material.getBetrag() + " " + material.getWaehrung());
		final XmlKostenbuchung geruest = halle.getKostenbuchungList().get(1);
		// A booking with an unreadable date gets null here, and the export prints such a date as
		// "-".
		assertNull(geruest.getDatum());
		assertEquals("K-2 Gerüst 30.0 USD", geruest.getNummer() + " " + geruest.getName() + " " + geruest.getBetrag() + " " + geruest.getWaehrung());

		final XmlProject wartung = projects.get(1);
		assertEquals("Wartung", wartung.getName());
		assertEquals(400, wartung.getSummeGestellteRechnungen(), 0);
		assertEquals(0, wartung.getGutschriften(), 0);
		// Both lists are empty for this project, so their summed size is checked once.
		assertEquals(0, wartung.getZahlungsterminList().size() + wartung.getKostenbuchungList().size());
	}
}
