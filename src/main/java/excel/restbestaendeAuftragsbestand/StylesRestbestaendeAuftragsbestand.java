/*
 * Supplies the cell styles for this export as one shared instance and adds a red, right-aligned
 * number style to the base styles. The red font and style are created on first request and
 * discarded when the workbook changes, so they are rebuilt for the new one.
 */
package excel.restbestaendeAuftragsbestand;

import de.archimedon.base.util.excel.excelExporter.AbstractExcelStyles;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class StylesRestbestaendeAuftragsbestand extends AbstractExcelStyles {

	private static StylesRestbestaendeAuftragsbestand stylesRestbestaendeAuftragsbestand;
	private HSSFCellStyle doubleNormalRightRedStyle;
	private HSSFFont normalFontRed;


	private StylesRestbestaendeAuftragsbestand(final HSSFWorkbook workbook) {
		super(workbook);
	}

	public static StylesRestbestaendeAuftragsbestand getInstance() {
		return getInstance(null);
	}

	/**
	 * The workbook argument only matters when the instance is first created; later calls ignore
	 * it. getInstance() creates the instance with a null workbook.
	 */
	public static StylesRestbestaendeAuftragsbestand getInstance(final HSSFWorkbook workbook) {
		if (stylesRestbestaendeAuftragsbestand == null) {
			stylesRestbestaendeAuftragsbestand = new StylesRestbestaendeAuftragsbestand(workbook);
		}

		return stylesRestbestaendeAuftragsbestand;
	}

	@Override
	public void setWorkbook(final HSSFWorkbook workbook) {
		super.setWorkbook(workbook);
		// Cached styles and fonts are dropped so that they are rebuilt for the new workbook on
		// next use.
		normalFontRed = null;
		doubleNormalRightRedStyle = null;
	}

	public HSSFFont getNormalFontRed() {
		if (normalFontRed == null) {
			normalFontRed = super.createNormalFont(8);
			normalFontRed.setColor(new HSSFColor.RED().getIndex());
		}
		return normalFontRed;
	}

	public HSSFCellStyle getDoubleNormalRightRedStyle() {
		if (doubleNormalRightRedStyle == null) {
			doubleNormalRightRedStyle = createCellStyle();
			doubleNormalRightRedStyle.setFont(getNormalFontRed());
			doubleNormalRightRedStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
			doubleNormalRightRedStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
			doubleNormalRightRedStyle.setDataFormat(getDoubleFormat());
		}
		return doubleNormalRightRedStyle;
	}

	@Override
	public HSSFCellStyle getHeaderBoldNormalCenterTopStyle() {
		final HSSFCellStyle style = super.getHeaderBoldNormalCenterTopStyle();
		// Turns off wrapping on the base header style, so header labels stay on one line.
		style.setWrapText(false);
		return style;
	}

}
