/*
 * Writes a table into a new one-sheet POI workbook through a row and cell cursor, saves it under
 * dateiname, and offers helpers that then format the saved file in Excel through JACOB Dispatch
 * objects. The cursor starts one row above startZeile. Each insertRow moves it to the next row and
 * resets the cell cursor to one column left of startSpalte. Each insertCell or writeNewCell then
 * moves one column right, so insertRow must come before the first cell of a row. The Dispatch
 * helpers take the sheet object from the caller and build A1-style addresses from 0-based indices,
 * except where a parameter is marked as an Excel row.
 */
package de.archimedon.base.util.excel.excelExporter;

import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFooter;
import org.apache.poi.hssf.usermodel.HSSFHeader;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;

/**
 * Schreibt eine Tabelle zeilen- und zellenweise in eine Excel-Mappe (POI) und
 * bearbeitet die gespeicherte Mappe danach in Excel (JACOB).
 * Zeilen und Spalten zaehlen ab 0, wo nicht "Excel-Zeile" steht (ab 1).
 */
public class XmlExportToExcelMaker {

	private final String dateiname;
	private final HSSFWorkbook workbook;
	private final HSSFSheet sheet;
	private final int startSpalte;
	/**
	 * Current row; it stays null until the first insertRow, so insertCell before that throws a
	 * NullPointerException.
	 */
	private HSSFRow row;
	private int selectedRow;
	/**
	 * Column of the last created cell in row; insertCell pre-increments it.
	 */
	private int selectedCell;

	/**
	 * @param startZeile Zeile, in der die Tabelle beginnt
	 * @param startSpalte Spalte, in der die Tabelle beginnt
	 * @param querformat Ausdruck im Querformat
	 */
	public XmlExportToExcelMaker(final String dateiname, final String sheetName, final int startZeile, final int startSpalte,
			final AbstractExcelStyles styles, final boolean querformat) {
		this.dateiname = dateiname;
		this.workbook = new HSSFWorkbook();
		this.sheet = workbook.createSheet(sheetName);
		// Landscape orientation is kept in the sheet's print setup, so it is written into the
		// saved file.
		this.sheet.getPrintSetup().setLandscape(querformat);
		this.startSpalte = startSpalte;
		// One less than startZeile because insertRow pre-increments it: with startZeile 2, the
		// first insertRow creates row 2 (Excel row 3).
		this.selectedRow = startZeile - 1;
		// Styles belong to the workbook that created them, so the shared styles object is pointed
		// at this new workbook and rebuilds its cached styles when they are next requested.
		styles.setWorkbook(workbook);
	}

	public void insertRow() {
		row = sheet.createRow(++selectedRow);
		// With startSpalte 0, selectedCell becomes -1, and the first insertCell creates column 0
		// (A).
		selectedCell = startSpalte - 1;
	}

	public HSSFCell insertCell() {
		// Because of the pre-increment, this returns the cell to the right of the previous one in
		// the current row.
		return row.createCell(++selectedCell);
	}

	public void writeNewCell(final String value, final HSSFCellStyle style) {
		final HSSFCell cell = insertCell();
		cell.setCellValue(value);
		cell.setCellStyle(style);
	}

	public void writeNewCell(final Double value, final HSSFCellStyle style) {
		final HSSFCell cell = insertCell();
		// The Double is unboxed here, so a null value throws a NullPointerException.
		cell.setCellValue(value);
		cell.setCellStyle(style);
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	public int getSelectedCell() {
		return selectedCell;
	}

	public void addMergedRegion(final int rowFrom, final int colFrom, final int rowTo, final int colTo) {
		// CellRangeAddress takes both rows first and then both columns, so the arguments are
		// reordered from this method's row, column, row, column order.
		sheet.addMergedRegion(new CellRangeAddress(rowFrom, rowTo, colFrom, colTo));
	}

	public HSSFHeader getHeader() {
		return sheet.getHeader();
	}

	public HSSFSheet getSelectedSheet() {
		return sheet;
	}

	/**
	 * @param text Fusszeile mit zwei %s: Seite und Seitenanzahl
	 */
	public void setStandardFooter(final HSSFSheet sheet, final String text) {
		// page() and numPages() return field codes that Excel fills in when printing, so a text
		// such as "Page %s of %s" shows the current page and the page total.
		sheet.getFooter().setCenter(String.format(text, HSSFFooter.page(), HSSFFooter.numPages()));
	}

	public void createFreezePane(final int col, final int row) {
		// POI takes the column split before the row split: col columns on the left and row rows at
		// the top stay fixed.
		sheet.createFreezePane(col, row);
	}

	/**
	 * @return Spaltenname in Excel: 0 ist A, 26 ist AA
	 */
	public String getSpaltenName(final int spalte) {
		// convertNumToColString is 0-based: 25 gives Z and 27 gives AB.
		return CellReference.convertNumToColString(spalte);
	}

	public void writeDocument() throws IOException {
		// try-with-resources closes the stream even if write fails; an existing file with this
		// name is overwritten.
		try (OutputStream out = new FileOutputStream(dateiname)) {
			workbook.write(out);
		}
	}

	public String getDateiname() {
		return dateiname;
	}

	private Dispatch range(final Dispatch sheet, final String address) {
		// Range with an argument is a parameterized property read, so it goes through invoke with
		// the Get flag rather than through get.
		return Dispatch.invoke(sheet, "Range", Dispatch.Get, new Object[] { address }, new int[1]).toDispatch();
	}

	public void addComment(final Dispatch sheet, final String text, final int col, final int row, final int width, final int height) {
		// The column index becomes a letter, and the 0-based row becomes an Excel row by adding 1:
		// col 7 and row 2 give H3.
		final Dispatch zelle = range(sheet, getSpaltenName(col) + (row + 1));
		Dispatch.call(zelle, "AddComment", text);
		// The comment box is reached as Comment.Shape, and its Width and Height set the box size.
		final Dispatch shape = Dispatch.get(Dispatch.get(zelle, "Comment").toDispatch(), "Shape").toDispatch();
		Dispatch.put(shape, "Width", width);
		Dispatch.put(shape, "Height", height);
	}

	/** @param from Excel-Zeile */
	public void setPrintTitleRows(final Dispatch sheet, final int from, final int to) {
		// Builds an absolute row reference, so from 1 and to 2 give "$1:$2", the rows repeated at
		// the top of each printed page.
		Dispatch.put(Dispatch.get(sheet, "PageSetup").toDispatch(), "PrintTitleRows", "$" + from + ":$" + to);
	}

	public void setAutoSizeForColumn(final Dispatch sheet) {
		// AutoFit applies only to the columns that UsedRange covers.
		Dispatch.call(Dispatch.get(Dispatch.get(sheet, "UsedRange").toDispatch(), "Columns").toDispatch(), "AutoFit");
	}

	public void setCellBreite(final Dispatch sheet, final int colFrom, final int colTo, final int breite) {
		// Gives a whole-column address, such as "A:C" for columns 0 to 2.
		Dispatch.put(range(sheet, getSpaltenName(colFrom) + ":" + getSpaltenName(colTo)), "ColumnWidth", breite);
	}

	/** @param rowFrom Excel-Zeile */
	public void setCellHoehe(final Dispatch sheet, final int rowFrom, final int rowTo, final int hoehe) {
		// The row numbers are used unchanged, so rowFrom and rowTo must already be Excel rows.
		Dispatch.put(range(sheet, rowFrom + ":" + rowTo), "RowHeight", hoehe);
	}

	/** @param row Excel-Zeile */
	public void setAutoFilter2(final Dispatch sheet, final int colFrom, final int colTo, final int row) {
		// The columns are 0-based but the row is used as given: columns 0 to 17 with row 2 give
		// A2:R2.
		Dispatch.call(range(sheet, getSpaltenName(colFrom) + row + ":" + getSpaltenName(colTo) + row), "AutoFilter");
	}

	/**
	 * Rahmen um jede Zelle des Bereichs.
	 *
	 * @param weight Linienstaerke: 1 haarfein, 2 duenn, 3 mittel, 4 dick
	 */
	public void setBorderOnZellen(final Dispatch sheet, final int colFrom, final int rowFrom, final int colTo, final int rowTo, final int weight) {
		// Both rows gain 1: colFrom 0, rowFrom 0, colTo 17 and rowTo 4 give A1:R5.
		final Dispatch borders = Dispatch.get(range(sheet, getSpaltenName(colFrom) + (rowFrom + 1) + ":" + getSpaltenName(colTo) + (rowTo + 1)), "Borders").toDispatch();
		Dispatch.put(borders, "LineStyle", 1); // xlContinuous
		// Only 3 needs mapping; the other weights are passed on unchanged.
		Dispatch.put(borders, "Weight", weight == 3 ? -4138 : weight); // xlMedium ist -4138
	}

	public void releaseExcel() {
		// Releases the COM thread that JACOB uses for the Dispatch calls; call it once all Excel
		// helpers are done.
		ComThread.Release();
	}
}
