/*
 * Builds an Excel report of remaining order balances from an XML export. It writes one row per
 * project with order value, credits, invoices, payments, open revenue, costs, results and one
 * column per month of scheduled payments, then adds a subtotal row. The constructor runs a fixed
 * sequence: two header rows, the project rows, the subtotal row, then writing the file and
 * reopening it in Excel through COM to add comments, print titles, sizes, filter and borders.
 * fillDocument fills two side lists that kommentareEinfuegen later turns into cell comments.
 * zeilenanzahl and spaltenanzahl are shared between the steps to bound formulas, filter and
 * borders.
 */
package excel.restbestaendeAuftragsbestand;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import de.archimedon.base.util.excel.excelExporter.XmlExportToExcelMaker;

import excel.ExcelExport;
import excel.XmlExportHelper;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFHeader;

import xmlObjekte.XmlKostenbuchung;
import xmlObjekte.XmlProject;
import xmlObjekte.XmlZahlungstermin;

public class ExcelRestbestaendeAuftragsbestand extends ExcelExport {

	/**
	 * Group labels for the first header row; the non-empty labels sit at the first column of each
	 * group, and the empty strings fill the cells that the merged regions span.
	 */
	private final static String[] headerNamesTop = {
			"", "", "", "Eigene Rechnungen", "", "", "", "Offene Erlöse in Bezug auf", "", "Kosten", "", "", "Ergebnis", "", "",  "Monate" };
	/**
	 * Fifteen labels for columns A to O, with month columns from index 15 on; the formulas in
	 * fillDocument refer to these by letter: C order value, D credits, E invoices issued, F
	 * payments received, J and K planned and actual costs, M and N planned and actual result.
	 */
	private final static String[] headerNames = {
			"Projekt-Nr.", "Projektname", "Σ Auftragswerte", "Σ Gutschriften", "Σ gestellt", "Σ eingegangen", "Σ nicht gestellt", "Rechnungen", "Projekt", "Plan", "Ist", "Δ", "Planergebnis", "Istergebnis", "Δ"};
	/**
	 * Zero-based index of the last column: 15 fixed columns plus one per month, minus one, so 3
	 * months give 17 (column R).
	 */
	private final int spaltenanzahl;
	/**
	 * One-based number of the last data row; it starts at 2 for the header rows and grows by one
	 * per project, so 5 projects end at 7.
	 */
	private int zeilenanzahl;
	/**
	 * One entry per project row, in row order: either the cost bookings to show as a comment in
	 * column 7, or null.
	 */
	private final List<List<XmlKostenbuchung>> listKostenbuchungList;
	private final List<Integer[]> datenInkonsistentTooltipLocation;

	public ExcelRestbestaendeAuftragsbestand(final String dateiName) throws Exception {
		super(dateiName);
		final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects = new XmlToObjectsRestbestaendeAuftragsbestand(dateiName);
		zeilenanzahl = 2;
		spaltenanzahl = headerNames.length + xmlObjects.getAnzahlMonate() - 1;
		listKostenbuchungList = new ArrayList<List<XmlKostenbuchung>>();
		datenInkonsistentTooltipLocation = new ArrayList<Integer[]>() ;

		final XmlExportToExcelMaker exportToExcelMaker = new XmlExportToExcelMaker(
				XmlExportHelper.getInstance().convertXmlFilenameToExcelFilename(dateiName),
				xmlObjects.getTranslation("Restbestände Auftragsbestand"),
				0, 0, StylesRestbestaendeAuftragsbestand.getInstance(),
				true);

		// Header rows must come first because fillDocument assumes the first project lands at row
		// index 2. The subtotal row needs the final zeilenanzahl. openDocument needs the side
		// lists filled.
		setHeaderOfSheet(exportToExcelMaker, xmlObjects);
		setHeaderRowOfSheet(exportToExcelMaker, xmlObjects);
		fillDocument(exportToExcelMaker, xmlObjects);
		exportToExcelMaker.setStandardFooter(exportToExcelMaker.getSelectedSheet(), xmlObjects.getTranslation("Seite %1s von %2s"));
		setzeTeilergebnisse(exportToExcelMaker, xmlObjects);
		openDocument(exportToExcelMaker, xmlObjects);
	}

	/**
	 * @param args Pfad des XML-Exports
	 */
	public static void main(final String[] args) throws Exception {
		new ExcelRestbestaendeAuftragsbestand(args[0]);
	}

	/**
	 * Für den Seitenheader
	 */
	private void setHeaderOfSheet(final XmlExportToExcelMaker exportToExcelMaker,
			final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects) {

		final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		final HSSFHeader header = exportToExcelMaker.getHeader();
		header.setRight(HSSFHeader.font("Arial", "Bold") + HSSFHeader.fontSize((short) 12)
				+ String.format(xmlObjects.getTranslation("Stand: %1s"), df.format(xmlObjects.getErstellungsDatum())));
		header.setCenter(HSSFHeader.font("Arial", "Bold") + HSSFHeader.fontSize((short) 12)
				+ xmlObjects.getTranslation("Restbestände Auftragsbestand"));
	}

	private void setHeaderRowOfSheet(final XmlExportToExcelMaker exportToExcelMaker,
			final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects) {

		final HSSFCellStyle schriftBoldCenter = StylesRestbestaendeAuftragsbestand.getInstance()
				.getHeaderBoldNormalCenterTopStyle();

		// One less than the month count, so the inclusive loop and the merge end both cover
		// exactly getAnzahlMonate() columns.
		final int anzahlMonate = xmlObjects.getAnzahlMonate() - 1 ;

		exportToExcelMaker.insertRow();

		for(final String header : headerNamesTop){
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(header), schriftBoldCenter);
		}


		exportToExcelMaker.addMergedRegion(0, 0, 0, 2);
		exportToExcelMaker.addMergedRegion(0, 3, 0, 6);
		exportToExcelMaker.addMergedRegion(0, 7, 0, 8);
		exportToExcelMaker.addMergedRegion(0, 9, 0, 11);
		exportToExcelMaker.addMergedRegion(0, 12, 0, 14);
		exportToExcelMaker.addMergedRegion(0, headerNames.length, 0, headerNames.length + anzahlMonate);

		exportToExcelMaker.insertRow();

		for(final String header : headerNames){
			exportToExcelMaker.writeNewCell(xmlObjects.getTranslation(header), schriftBoldCenter);
		}

		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(xmlObjects.getErstellungsDatum());
		final int aktuellerMonat = calendar.get(Calendar.MONTH);
		// Labels come from the calendar, not the loop variable. Calendar.add rolls over the year,
		// so November with 3 months gives November, December and January of the next year.
		for(int monat = aktuellerMonat; monat <= aktuellerMonat + anzahlMonate; monat++){
			exportToExcelMaker.writeNewCell(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())+ " " + calendar.get(Calendar.YEAR), schriftBoldCenter);
			calendar.add(Calendar.MONTH, 1);
		}
	}

	private void fillDocument(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects) {

		final HSSFCellStyle doubleNormalRightStyle = StylesRestbestaendeAuftragsbestand.getInstance()
				.getDoubleNormalRightStyle();
		final HSSFCellStyle doubleNormalRightRedStyle = StylesRestbestaendeAuftragsbestand.getInstance()
				.getDoubleNormalRightRedStyle();
		final HSSFCellStyle normalLeftStyle = StylesRestbestaendeAuftragsbestand.getInstance()
				.getNormalLeftStyle();

		Double x;
		HSSFCell zelle = null;

		for (final XmlProject xmlProject : xmlObjects) { //jedes XmlProject aus der XmlToObjects := 1 Projekt

			exportToExcelMaker.insertRow(); //eine neue Zeile einfügen
			zeilenanzahl++;

			// Die Zeile, in die Inhalte geschrieben werden, "mitzählen"
			final int currentRow = exportToExcelMaker.getSelectedRow() + 1;

			exportToExcelMaker.writeNewCell(xmlProject.getProjektnummer(), normalLeftStyle); // Projektnummer
			exportToExcelMaker.writeNewCell(xmlProject.getName(), normalLeftStyle); // Projektname (Bezeichnung)

			exportToExcelMaker.writeNewCell(xmlProject.getAufragswert(), doubleNormalRightStyle); // Auftragswert im richtigen Format

			exportToExcelMaker.writeNewCell(xmlProject.getGutschriften(), doubleNormalRightStyle); // Gutschriften im richtigen Format

			exportToExcelMaker.writeNewCell(xmlProject.getSummeGestellteRechnungen(), doubleNormalRightStyle); // Rechnungen

			exportToExcelMaker.writeNewCell(xmlProject.getSummeZahlungseingaenge(), doubleNormalRightStyle); // Zahlungeingänge

			//Nicht gestellt Projekt = Summe gestellter Rechnungen - Auftragswert
			x = xmlProject.getSummeGestellteRechnungen() - xmlProject.getAufragswert();
			// If invoices exceed the order value, a text marker replaces the number and its [row,
			// column] is kept for the explanatory comment. Otherwise E minus C gives the negative
			// remainder, so order 1000 and invoiced 400 give -600.
			if(x.doubleValue() > 0.0) {
				exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Daten inkonsistent!"), normalLeftStyle);
				datenInkonsistentTooltipLocation.add(new Integer[]{exportToExcelMaker.getSelectedRow(),exportToExcelMaker.getSelectedCell()});
			}
			else{
				zelle = exportToExcelMaker.insertCell();
				zelle.setCellStyle(doubleNormalRightStyle);
				zelle.setCellFormula("SUM(E" + currentRow + ",-C" + currentRow + ")");
			}

			//Nicht gestellt Rechnungen = Summe Zahlungseingänge - Summe gestellter Rechnungen
			x = xmlProject.getSummeZahlungseingaenge() - xmlProject.getSummeGestellteRechnungen();
			// Every branch adds exactly one entry to listKostenbuchungList, so its index keeps
			// matching the row. Bookings are kept only when column 7 holds a number, so that cell
			// never gets both comments.
			if(xmlProject.getKostenbuchungList().isEmpty()) {
				if(x.doubleValue() > 0.0) {
					exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Daten inkonsistent!"), normalLeftStyle);
					datenInkonsistentTooltipLocation.add(new Integer[]{exportToExcelMaker.getSelectedRow(),exportToExcelMaker.getSelectedCell()});
				}
				else
					exportToExcelMaker.writeNewCell(x, doubleNormalRightStyle);
				listKostenbuchungList.add(null);
			}
			else {
				if(x.doubleValue() > 0.0) {
					exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Daten inkonsistent!"), normalLeftStyle);
					datenInkonsistentTooltipLocation.add(new Integer[]{exportToExcelMaker.getSelectedRow(),exportToExcelMaker.getSelectedCell()});
					listKostenbuchungList.add(null);
				}
				else {
					exportToExcelMaker.writeNewCell(x, doubleNormalRightRedStyle);
					listKostenbuchungList.add(xmlProject.getKostenbuchungList());
				}
			}

			//Restbestand Auftrag = Auftragswert - (Erlöse - Gutschriften)
			//Achtung: Ist von der Kostenartenparam abhängig!
			if(xmlObjects.getApmZeigeEigeneGestellteRechnungenAlsErloes())
				x = xmlProject.getSummeGestellteRechnungen() - xmlProject.getAufragswert();
			else
				x = xmlProject.getSummeZahlungseingaenge() - xmlProject.getAufragswert();
			// The revenue sum follows the same setting as the formula below. With invoices as
			// revenue the remainder is C minus (E minus D), otherwise C minus (F minus D). For
			// example, order 1000, credits 100 and invoices 600 give 500.
			if(x.doubleValue() > 0.0) {
				exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Daten inkonsistent!"), normalLeftStyle);
				datenInkonsistentTooltipLocation.add(new Integer[]{exportToExcelMaker.getSelectedRow(),exportToExcelMaker.getSelectedCell()});
			}
			else{
				if(xmlObjects.getApmZeigeEigeneGestellteRechnungenAlsErloes()){
					zelle = exportToExcelMaker.insertCell();
					zelle.setCellStyle(doubleNormalRightStyle);
					zelle.setCellFormula("SUM(C" + currentRow + ",-(E" + currentRow + "-D" + currentRow + "))");
				}
				else{
					zelle = exportToExcelMaker.insertCell();
					zelle.setCellStyle(doubleNormalRightStyle);
					zelle.setCellFormula("SUM(C" + currentRow + ",-(F" + currentRow + "-D" + currentRow + "))");				}
			}

			exportToExcelMaker.writeNewCell(xmlProject.getPlanKosten(), doubleNormalRightStyle); // Kosten Plan
			exportToExcelMaker.writeNewCell(xmlProject.getIstKosten(), doubleNormalRightStyle); // Kosten Ist
			exportToExcelMaker.writeNewCell(xmlProject.getDeltaKosten(), doubleNormalRightStyle); // Kosten Delta

			//Planergebnis
			zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			zelle.setCellFormula("SUM(C" + currentRow + ",-J" + currentRow + ")");

			//Istergebnis
			//Achtung: Ist von der Kostenartenparam abhängig!
			zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			// For example, invoices 600, credits 100 and actual costs 300 give an actual result of
			// 200.
			if(xmlObjects.getApmZeigeEigeneGestellteRechnungenAlsErloes())
				zelle.setCellFormula("SUM(E" + currentRow + ",-D" + currentRow + ",-K" + currentRow + ")"); //Restbestand Projekt (eigene gest. Rechnungen) - Gutschriften - Kosten Ist
			else
				zelle.setCellFormula("SUM(F" + currentRow + ",-D" + currentRow + ",-K" + currentRow + ")"); //Restbestand Projekt (Zahlungseingänge) - Gutschriften - Kosten Ist

			//Δ Ergebnis
			zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			// Actual minus planned result, so a positive value means the actual result is higher
			// than planned.
			zelle.setCellFormula("SUM(N" + currentRow + ",-M" + currentRow + ")");

			//alle Monate
			final int anzahlMonate = xmlObjects.getAnzahlMonate() - 1 ;
			// Walks the same months as the header loop, so each sum lands under its label. A
			// payment counts only when both its month and its year match, and a month without
			// payments gets 0.
			final Calendar calendar = Calendar.getInstance();
			calendar.setTime(xmlObjects.getErstellungsDatum());
			final int aktuellerMonat = calendar.get(Calendar.MONTH);
			for(int monat = aktuellerMonat; monat <= aktuellerMonat + anzahlMonate; monat++){
				x = Double.valueOf(0.0);
				final int calendarMonat = calendar.get(Calendar.MONTH);
				final int calendarJahr = calendar.get(Calendar.YEAR);
				for(final XmlZahlungstermin xmlZahlungstermin : xmlProject.getZahlungsterminList()){
					final Calendar ztCalendar = Calendar.getInstance();
					ztCalendar.setTime(xmlZahlungstermin.getDatum());
					if(calendarMonat == ztCalendar.get(Calendar.MONTH) && calendarJahr == ztCalendar.get(Calendar.YEAR))
						x += xmlZahlungstermin.getBetrag();
				}
				exportToExcelMaker.writeNewCell(x, doubleNormalRightStyle);
				calendar.add(Calendar.MONTH, 1);
			}
		}
	}

	private void setzeTeilergebnisse(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects) {
		final HSSFCellStyle doubleNormalRightStyle = StylesRestbestaendeAuftragsbestand.getInstance()
				.getDoubleNormalRightStyle();
		final HSSFCellStyle boldLeftStyle = StylesRestbestaendeAuftragsbestand.getInstance()
				.getBoldLeftStyle();

		exportToExcelMaker.insertRow();

		exportToExcelMaker.insertCell();
		exportToExcelMaker.writeNewCell(xmlObjects.getTranslation("Summe") + ": ", boldLeftStyle);

		// Starts at column C because A stays empty and B holds the label. SUBTOTAL with function 9
		// sums rows 3 to zeilenanzahl, skips rows hidden by the autofilter and ignores text
		// markers, so 5 projects give SUBTOTAL(9,C3:C7).
		for (int index = 2; index <= spaltenanzahl; index++) {
			final HSSFCell zelle = exportToExcelMaker.insertCell();
			zelle.setCellStyle(doubleNormalRightStyle);
			zelle.setCellFormula("SUBTOTAL(9," + exportToExcelMaker.getSpaltenName(index) + 3 + ":"
					+ exportToExcelMaker.getSpaltenName(index) + zeilenanzahl + ")");
		}
	}

	private void openDocument(final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects) throws Exception {

		exportToExcelMaker.createFreezePane(0, 2);

		exportToExcelMaker.writeDocument();

		// Excel opens the file from the working directory plus the maker's file name, so
		// writeDocument must run before this line.
		final ActiveXComponent excel = new ActiveXComponent("Excel.Application"); // Excel starten
		// obtain the workbooks object (collection)
		final Dispatch workbooks = excel.getProperty("Workbooks").toDispatch();
		// Open an existing workbook
		final Dispatch work = Dispatch.call(workbooks, "Open", new Object[] { System.getProperty("user.dir")
				+ File.separator + exportToExcelMaker.getDateiname() }).toDispatch();

		final Dispatch sheet = Dispatch.get(work, "ActiveSheet").toDispatch();

		kommentareEinfuegen(sheet, exportToExcelMaker, xmlObjects);

		exportToExcelMaker.setPrintTitleRows(sheet, 1, 2);

		exportToExcelMaker.setAutoSizeForColumn(sheet);

		exportToExcelMaker.setCellBreite(sheet, 6, 7, 18);
		exportToExcelMaker.setCellHoehe(sheet, 2, 2, 27);

		exportToExcelMaker.setAutoFilter2(sheet, 0, spaltenanzahl, 2);
		exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl, zeilenanzahl, 2);
		exportToExcelMaker.setBorderOnZellen(sheet, 0, 0, spaltenanzahl, 1, 3);
		// Saving before making Excel visible stores the COM changes in the file; releaseExcel
		// comes after the last Dispatch call.
		Dispatch.call(work, "Save");

		// set application visible
		excel.setProperty("Visible", new Variant(true));
		exportToExcelMaker.releaseExcel();
	}

	private void kommentareEinfuegen(final Dispatch sheet, final XmlExportToExcelMaker exportToExcelMaker, final XmlToObjectsRestbestaendeAuftragsbestand xmlObjects){
		// Starts at the first data row and advances once per list entry, null or not, so each
		// entry maps back to its project's row.
		int zeile = 2;

		for(final List<XmlKostenbuchung> kostenbuchungList : listKostenbuchungList){
			if(kostenbuchungList == null){
				zeile++;
				continue;
			}

			String comment = "";
			String nummerName = "";
			int length = -1;
			// The box gets 6 units per character of the longest line and 12 per line, with one
			// spare line. So 3 bookings with a longest line of 40 characters give 240 by 48.
			int height = 1;

			for(final XmlKostenbuchung xmlKostenbuchung : kostenbuchungList){
				final DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
				nummerName = (xmlKostenbuchung.getDatum() != null ? df.format(xmlKostenbuchung.getDatum()) : "-")
						+ "     "
						+ xmlKostenbuchung.getBetrag() + " " + xmlKostenbuchung.getWaehrung()
						+ "     "
						+ xmlKostenbuchung.getNummer() + " " + xmlKostenbuchung.getName();
				comment += nummerName + "\n";
				if(nummerName.length() > length){
					length = nummerName.length();
				}
				height++;
			}

			// Column 7 holds the open-invoice value written in red for this row.
			exportToExcelMaker.addComment(
					sheet,
					comment,
					7, zeile++,
					length * 6, height * 12);

		}

		final String datenInkonsitentString = "Die Daten sind nicht schlüssig." + "\n\n" +
				"Bitte überprüfen Sie, ob die nachfolgend genannten Werte korrekt sind:" + "\n\n" +
				" - Auftragswert" + "\n" +
				" - Rechnungsbeträge" + "\n" +
				" - Beträge der Zahlungseingänge";

		for (final Integer[] intArray : datenInkonsistentTooltipLocation) {
			// addComment takes the column before the row, so the stored [row, column] pair is
			// passed in swapped order.
			if (intArray == null || intArray.length < 2) {
				continue;
			}
			exportToExcelMaker.addComment(sheet, datenInkonsitentString, intArray[1], intArray[0], 420, 84);
		}
	}
}
