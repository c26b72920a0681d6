/*
 * Reads a PNG from the classpath into bytes and may widen the start column or heighten the start
 * row. It then walks the column widths and row heights from the start cell to find the cell and
 * offset where the picture's lower right corner falls. The anchor built that way goes to the
 * drawing, so the picture's size comes from the cell geometry read at that moment.
 */
package fr.zensato.scoregym.business.edition;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.IOUtils;
import org.apache.poi.util.Units;

/**
 * Place une image du classpath sur une feuille, à partir d'une cellule, avec une largeur et une
 * hauteur en millimètres. La ligne et/ou la colonne de départ peuvent être agrandies pour la
 * contenir ; sinon l'image recouvre les cellules suivantes.
 */
public class AddDimensionedImage {

    /**
     * resizeBehaviour is compared only with EXPAND_ROW, EXPAND_COLUMN and EXPAND_ROW_AND_COLUMN;
     * any other value, OVERLAY_ROW_AND_COLUMN included, leaves the sheet's sizes as they are.
     */
    public static final int EXPAND_ROW = 1;
    public static final int EXPAND_COLUMN = 2;
    public static final int EXPAND_ROW_AND_COLUMN = 3;
    public static final int OVERLAY_ROW_AND_COLUMN = 7;

    /**
     * English Metric Units per millimetre, the unit of Office Open XML drawings: 40 mm gives
     * 1,440,000 EMU.
     */
    private static final double EMU_PER_MM = 36000d;

    public void addImageToSheet(String cellNumber, Sheet sheet, Drawing<?> drawing, String imagePath,
            double reqImageWidthMM, double reqImageHeightMM, int resizeBehaviour) throws IOException {
        byte[] bytes;
        try (InputStream is = getClass().getResourceAsStream(imagePath)) {
            // getResourceAsStream returns null rather than throwing when the path does not exist,
            // so that case is turned into an IOException here.
            if (is == null) {
                throw new IOException("Image introuvable : " + imagePath);
            }
            bytes = IOUtils.toByteArray(is);
        }
        // A reference such as "B3" gives the zero-based column 1 and row 2.
        CellReference reference = new CellReference(cellNumber);
        int col = reference.getCol();
        int rowIndex = reference.getRow();
        // The row is created if missing so that its height can be read and set below.
        Row row = sheet.getRow(rowIndex) != null ? sheet.getRow(rowIndex) : sheet.createRow(rowIndex);
        int widthEmu = (int) (reqImageWidthMM * EMU_PER_MM);
        int heightEmu = (int) (reqImageHeightMM * EMU_PER_MM);
        if (resizeBehaviour == EXPAND_COLUMN || resizeBehaviour == EXPAND_ROW_AND_COLUMN) {
            // Column width is counted in 1/256 of a character: EMU to pixels, pixels to
            // characters, then times 256. Math.max means the column is only ever widened.
            sheet.setColumnWidth(col, Math.max(sheet.getColumnWidth(col),
                    (int) (widthEmu / (double) Units.EMU_PER_PIXEL / Units.DEFAULT_CHARACTER_WIDTH * 256)));
        }
        if (resizeBehaviour == EXPAND_ROW || resizeBehaviour == EXPAND_ROW_AND_COLUMN) {
            // Height in points from EMU; as for the column, Math.max never shrinks the row.
            row.setHeightInPoints(Math.max(row.getHeightInPoints(), (float) (heightEmu / (double) Units.EMU_PER_POINT)));
        }

        Workbook workbook = sheet.getWorkbook();
        ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
        // The picture moves with the cells but keeps its size when they are resized.
        anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
        anchor.setCol1(col);
        anchor.setRow1(rowIndex);
        // Parcourt les colonnes puis les lignes jusqu'à couvrir la taille demandée.
        int lastCol = col;
        long left = widthEmu;
        long colEmu = (long) (sheet.getColumnWidthInPixels(lastCol) * Units.EMU_PER_PIXEL);
        // Each column the remaining width overruns is consumed. With 64-pixel columns of 609,600
        // EMU, 1,440,000 leaves 830,400 and then 220,800, so the picture ends two columns on with
        // that remainder as its offset. Using > means an exact fit ends inside the current column
        // with a full-width offset.
        while (left > colEmu) {
            left -= colEmu;
            lastCol++;
            colEmu = (long) (sheet.getColumnWidthInPixels(lastCol) * Units.EMU_PER_PIXEL);
        }
        int lastRow = rowIndex;
        long top = heightEmu;
        long rowEmu = rowHeightEmu(sheet, lastRow);
        // Rows are walked the same way, taking the default height for rows that do not exist.
        while (top > rowEmu) {
            top -= rowEmu;
            lastRow++;
            rowEmu = rowHeightEmu(sheet, lastRow);
        }
        anchor.setCol2(lastCol);
        anchor.setDx2((int) left);
        anchor.setRow2(lastRow);
        anchor.setDy2((int) top);
        // The bytes are always registered as PNG, whatever the resource holds.
        drawing.createPicture(anchor, workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG));
    }

    private static long rowHeightEmu(Sheet sheet, int rowIndex) {
        Row row = sheet.getRow(rowIndex);
        float points = row != null ? row.getHeightInPoints() : sheet.getDefaultRowHeightInPoints();
        return (long) (points * Units.EMU_PER_POINT);
    }
}
