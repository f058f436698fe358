/*
 * Builds the fonts and cell styles of an Excel export inside one POI workbook and caches them, so
 * each getter creates its style on the first call and returns that same object afterwards. All
 * four named styles share two 8-point Arial fonts, one plain and one bold, which are created
 * together on the first style request. setWorkbook swaps the workbook and drops every cached font
 * and style, so the next getter calls build new ones in the new workbook.
 */
package de.archimedon.base.util.excel.excelExporter;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Grundlegende Zellformate eines Excel-Exports; jedes wird beim ersten Gebrauch
 * einmal in der Mappe angelegt.
 */
public abstract class AbstractExcelStyles {

	/**
	 * Owner of every font and style created here; replaced by setWorkbook.
	 */
	private HSSFWorkbook workbook;
	private HSSFFont normalFont;
	private HSSFFont boldFont;
	private HSSFCellStyle headerBoldNormalCenterTopStyle;
	private HSSFCellStyle doubleNormalRightStyle;
	private HSSFCellStyle normalLeftStyle;
	private HSSFCellStyle boldLeftStyle;

	public AbstractExcelStyles(final HSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * Die Mappe, in der die Formate angelegt werden (XmlExportToExcelMaker uebergibt die seine);
	 * die Formate der vorigen Mappe werden verworfen.
	 */
	public void setWorkbook(final HSSFWorkbook workbook) {
		this.workbook = workbook;
		// The cached objects were created in the previous workbook; without clearing them, the
		// getters would keep returning styles that belong to that old workbook.
		normalFont = null;
		boldFont = null;
		headerBoldNormalCenterTopStyle = null;
		doubleNormalRightStyle = null;
		normalLeftStyle = null;
		boldLeftStyle = null;
	}

	public HSSFFont createNormalFont(final int size) {
		final HSSFFont font = workbook.createFont();
		font.setFontName("Arial");
		font.setFontHeightInPoints((short) size);
		return font;
	}

	public HSSFCellStyle createCellStyle() {
		return workbook.createCellStyle();
	}

	/**
	 * @return Format mit zwei Nachkommastellen und Tausendertrennzeichen
	 */
	public short getDoubleFormat() {
		return HSSFDataFormat.getBuiltinFormat("#,##0.00");
	}

	private HSSFCellStyle createCellStyle(final boolean bold, final short alignment) {
		// normalFont and boldFont are always set together here and cleared together in
		// setWorkbook, so testing one of them is enough.
		if (normalFont == null) {
			normalFont = createNormalFont(8);
			boldFont = createNormalFont(8);
			boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		}
		final HSSFCellStyle style = createCellStyle();
		style.setFont(bold ? boldFont : normalFont);
		style.setAlignment(alignment);
		// Every style built here aligns to the top, so wrapped header text and single-line cells
		// in the same row line up at the top edge.
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		return style;
	}

	public HSSFCellStyle getHeaderBoldNormalCenterTopStyle() {
		if (headerBoldNormalCenterTopStyle == null) {
			headerBoldNormalCenterTopStyle = createCellStyle(true, HSSFCellStyle.ALIGN_CENTER);
			// Wrapping lets a long header text break into several lines inside its centered cell
			// instead of spilling into the next column.
			headerBoldNormalCenterTopStyle.setWrapText(true);
		}
		return headerBoldNormalCenterTopStyle;
	}

	public HSSFCellStyle getDoubleNormalRightStyle() {
		if (doubleNormalRightStyle == null) {
			doubleNormalRightStyle = createCellStyle(false, HSSFCellStyle.ALIGN_RIGHT);
			// With this format, 1234.5 is shown with two decimals and a thousands separator, for
			// example 1,234.50 in an English locale.
			doubleNormalRightStyle.setDataFormat(getDoubleFormat());
		}
		return doubleNormalRightStyle;
	}

	public HSSFCellStyle getNormalLeftStyle() {
		if (normalLeftStyle == null) {
			normalLeftStyle = createCellStyle(false, HSSFCellStyle.ALIGN_LEFT);
		}
		return normalLeftStyle;
	}

	public HSSFCellStyle getBoldLeftStyle() {
		if (boldLeftStyle == null) {
			boldLeftStyle = createCellStyle(true, HSSFCellStyle.ALIGN_LEFT);
		}
		return boldLeftStyle;
	}
}
