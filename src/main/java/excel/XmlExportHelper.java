package excel;

import java.io.File;

public class XmlExportHelper {

	private static XmlExportHelper instance;

	private XmlExportHelper() {
	}

	public static XmlExportHelper getInstance() {
		if (instance == null) {
			instance = new XmlExportHelper();
		}
		return instance;
	}

	/**
	 * @return der Name der XML-Datei ohne Verzeichnis, mit .xls statt .xml
	 */
	public String convertXmlFilenameToExcelFilename(final String xmlFilename) {
		return new File(xmlFilename).getName().replaceFirst("(?i)\\.xml$", "") + ".xls";
	}
}
