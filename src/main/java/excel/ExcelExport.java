package excel;

/**
 * Basis der Excel-Exporte: ein Export liest die XML-Datei dateiName
 * und erzeugt daraus eine Excel-Mappe.
 */
public abstract class ExcelExport {

	/**
	 * dateiName is not stored here.
	 */
	public ExcelExport(final String dateiName) {
	}
}
