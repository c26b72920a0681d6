package fr.zensato.scoregym.business.edition;

import fr.zensato.engine.exception.TechnicException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import lombok.extern.slf4j.Slf4j;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Xlsx helper class
 */
@Slf4j
public final class ZensaToXlsxHelper {
    /**
     * Prevent instanciation
     */
    private ZensaToXlsxHelper() {
    }

    /** The Constant TABLE_HEADER_FONT_COLOR. */
    public static final short TABLE_HEADER_FONT_COLOR = IndexedColors.WHITE.getIndex();

    /** The Constant BANNER_HEIGHT. */
    public static final float BANNER_HEIGHT = 15f;
    
    /** The Constant PATH_TO_BANNER. */
    public static final String PATH_TO_BANNER = "/img/logo.png";

    /**
     * Write the given workbook to XLSX file.
     * 
     * @param workbook the workbook to write
     * @param filename the output filename
     */
    public static void writeFile(Workbook workbook, String filename) {
        // IO failures are logged and rethrown unchecked, so the caller can tell that the file was not written.
        try {
            FileOutputStream outputStream = new FileOutputStream(filename);
            workbook.write(outputStream);
            // The workbook is closed here and cannot be used after this call.
            workbook.close();
            outputStream.close();
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Creates a work sheet in the given workbook preparing the page setup
     * 
     * @param wb the workbook to add the worksheet
     * @param name the name of the worksheet
     * @return the created worksheet
     */
    public static Sheet createSheet(Workbook wb, String name) {
        Sheet sheet = wb.createSheet(name);
        PrintSetup printSetup = sheet.getPrintSetup();
        printSetup.setLandscape(true);
        printSetup.setPaperSize(PrintSetup.A4_PAPERSIZE);
        sheet.setFitToPage(true);
        sheet.setHorizontallyCenter(true);
        // A fit height of 0 leaves the page count unlimited vertically while the width fits on one
        // page.
        sheet.getPrintSetup().setFitHeight((short) 0);
        sheet.getPrintSetup().setFitWidth((short) 1);
        return sheet;
    }

    /**
     * Create or get a row in the given worksheet at the given row number position.
     * 
     * @param sheet the worksheet
     * @param rowPosition the row number position
     * @return the row
     */
    public static Row createOrGetRow(Sheet sheet, Integer rowPosition) {
        // Returning the existing row keeps the cells already written in it.
        if (sheet.getRow(rowPosition) != null) {
            return sheet.getRow(rowPosition);
        } else {
            return sheet.createRow(rowPosition);
        }
    }

    /**
     * Create a cell in the given row at the given position.
     * 
     * @param row the row to add the cell
     * @param colPosition the column number position
     * @return the created cell
     * @throws TechnicException the technic exception
     */
    public static Cell createCell(Row row, Integer colPosition) throws TechnicException {
        // Refuses to overwrite: a cell already at that position raises an exception instead of
        // being replaced.
        if (row.getCell(colPosition) != null) {
            throw new TechnicException("Echec lors de la tentative de création d'une cellule : cellule déjà existante à l'emplacement : [" + row
                    .getRowNum() + ";" + colPosition + "]");
        }
        return row.createCell(colPosition);
    }

    //Tableau contenant les différentes lettres de l'alphabet anglais
    protected static final String[] ALPHABET_ARRAY = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
            "T", "U", "V", "W", "X", "Y", "Z" };

    /**
     * Converts a number position in a equivalent excel-like letter (e.g. 0 -> "A")
     * 
     * @param index the index to convert
     * @return the excel-like letter with the given index
     */
    protected static String getExcelLetterOfIndex(Integer index) {
        StringBuilder excelLetter = new StringBuilder();
        // Bijective base 26: 25 gives "Z", 26 gives "AA", 27 gives "AB" and 701 gives "ZZ". A
        // negative index throws ArrayIndexOutOfBoundsException.
        Integer divisionEntiere = (index / 26);

        if (divisionEntiere > 0) {
            excelLetter.append(getExcelLetterOfIndex(divisionEntiere - 1));
        }

        excelLetter.append(ALPHABET_ARRAY[index % 26]);

        return excelLetter.toString();
    }

    /**
     * Auto size the columns of the given worksheet to match the from the first column to the nbCol.
     * 
     * @param sh the worksheet to treat
     * @param nbCol the limit column number position
     */
    protected static void autoSizeColumns(Sheet sh, Integer nbCol) {
        // nbCol is inclusive, so nbCol + 1 columns are resized; true makes the sizing take merged
        // cells into account.
        for (int col = 0; col <= nbCol; col++) {
            sh.autoSizeColumn(col, true);
        }
    }
}
