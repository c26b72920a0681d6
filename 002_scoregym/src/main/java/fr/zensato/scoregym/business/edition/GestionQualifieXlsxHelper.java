/*
 * Builds a single-sheet .xlsx that lists, for one event, each category's qualified entities with
 * club, name and running order, and returns it as a file resource. exportQualifies drives the
 * whole process. It first fills the static styles map through createStyles, and the header and
 * table writers then read those styles by key, so the styles must exist before any of them run.
 * The event title sits on row 3, and category tables are stacked downward from row 5. Columns are
 * then auto-sized and a logo is drawn from cell A1 over row 0, and the workbook is written to a
 * uniquely named file in the given folder.
 */
package fr.zensato.scoregym.business.edition;

import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.ExportGestionLicencieDto;
import fr.zensato.scoregym.dto.local.palmares.full.CategoriePalmaresDto;
import fr.zensato.scoregym.dto.local.palmares.full.EntitePalmaresDto;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.CollectionUtils;

/**
 * Cette classe permet d'écrire un fichier d'export .xlsx contenant les qualifiés. Il contient une
 * bannière (logo).
 * 
 *
 */
public class GestionQualifieXlsxHelper {

  public static final String SHEET_NAME = "Qualifiés";
  private GestionQualifieXlsxHelper() {
    // Constructor
  }

  // CONSTANTES POUR L'HEADER DE LA FEUILLE
  public static final Integer ROW_HEADER = 3;
  public static final Integer COL_HEADER = 0;
  public static final Integer NB_COL_HEADER = 3;

  // CONSTANTES POUR LES TABLEAUX DE PASSAGE
  public static final Integer NB_COL_TABLE_HEADER = 3;
  public static final Integer NB_ROW_TABLE_HEADER = 3; // Categorie, Header pour entites, 1+ pour
                                                       // entites
  public static final String TABLE_NOM_LABEL = "Nom";
  public static final String TABLE_CLUB_LABEL = "Club";
  public static final String TABLE_ORDRE_LABEL = "Ordre de passage";

  private static final Integer MAX_NB_COLUMN = 10;

  /**
   * Shared by every call and replaced on each createStyles run; the keys are "sheetHeaderStyle",
   * "categorieTitle" and "tableHeaderStyle", and looking up any other key yields a null style.
   */
  private static Map<String, CellStyle> styles;

  public static FileSystemResource exportQualifies(List<ExportGestionLicencieDto> exportInput,
      String evenementLibelle, String folder) throws TechnicException, IOException {
    // Create the workbook
    Workbook workbook = new XSSFWorkbook();
    // Create the sheets
    Sheet ongletQualifies = ZensaToXlsxHelper.createSheet(workbook, SHEET_NAME);

    // On créé les styles
    createStyles(workbook);

    createSheetHeader(ongletQualifies, evenementLibelle);

    // On créé les tableaux les un en dessous des autres
    Integer rowStart = ROW_HEADER + 2;
    Integer colStart = COL_HEADER;

    for (ExportGestionLicencieDto entry : exportInput) {
      createTableauCategorie(ongletQualifies, rowStart, colStart, entry);
      // Each table uses a title row, a column header row and one row per entity; since
      // NB_ROW_TABLE_HEADER is 3, one blank row separates consecutive tables. Example: a table at
      // row 5 with 4 entities fills rows 5 to 10, and the next one starts at row 12.
      rowStart += NB_ROW_TABLE_HEADER + entry.getEntites().size();
    }

    ZensaToXlsxHelper.autoSizeColumns(ongletQualifies, MAX_NB_COLUMN);
    createBanner(ongletQualifies);

    // Write to file
    String filename = folder + File.separator + "qualifies_" + UUID.randomUUID() + ".xlsx";
    ZensaToXlsxHelper.writeFile(workbook, filename);

    return new FileSystemResource(filename);
  }


  protected static void createBanner(Sheet onglet1) throws IOException {
    Row row = ZensaToXlsxHelper.createOrGetRow(onglet1, 0);
    // Row 0 is enlarged to the banner height so the logo anchored at A1 has room above the event
    // title on row 3.
    row.setHeightInPoints(ZensaToXlsxHelper.BANNER_HEIGHT);

    new AddDimensionedImage().addImageToSheet("A1", onglet1, onglet1.createDrawingPatriarch(),
        "/img/logo.png", 25d, 10d, AddDimensionedImage.OVERLAY_ROW_AND_COLUMN);
  }


  private static void createSheetHeader(Sheet onglet, String eventName) throws TechnicException {
    // Add a row
    Row row = ZensaToXlsxHelper.createOrGetRow(onglet, ROW_HEADER);

    Cell cell = ZensaToXlsxHelper.createCell(row, COL_HEADER);
    cell.setCellValue(eventName);
    cell.setCellStyle(styles.get("sheetHeaderStyle"));
    CellUtil.setAlignment(cell, HorizontalAlignment.CENTER);
    // Merges columns 0 to 2 (COL_HEADER + NB_COL_HEADER - 1), matching the width of the
    // three-column tables below.
    onglet.addMergedRegion(new CellRangeAddress(ROW_HEADER, ROW_HEADER, COL_HEADER,
        COL_HEADER + NB_COL_HEADER - 1));
  }


  /**
   * Méthode qui permet de créer un tableau contenant les entites pour une catégorie donnée.
   * 
   * @param onglet Feuille sur laquelle insérer le tableau
   * @param rowStart Ligne à laquelle insérer le tableau
   * @param colStart Colonne à laquelle insérer le tableau
   * @param entry Données correspondant à une catégorie
   * @throws TechnicException
   */
  private static void createTableauCategorie(Sheet onglet, Integer rowStart, Integer colStart,
      ExportGestionLicencieDto entry) throws TechnicException {
    // extraction des données pour une catégorie
    CategoriePalmaresDto categorie = entry.getCategorie();
    List<EntitePalmaresDto> entites = entry.getEntites();

    // create the row for categorie title
    Row row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
    Cell cell = ZensaToXlsxHelper.createCell(row, colStart);
    cell.setCellValue(categorie.getLibelle());
    cell.setCellStyle(styles.get("categorieTitle"));
    CellUtil.setAlignment(cell, HorizontalAlignment.CENTER);
    // The category title spans the same three columns as the Club, Nom and Ordre de passage
    // headers written on the next row.
    onglet.addMergedRegion(new CellRangeAddress(rowStart, rowStart, colStart, colStart
        + NB_COL_TABLE_HEADER - 1));
    // Création de la ligne d'header pour afficher les entêtes de colonne Club, Nom et Ordre de
    // passage
    rowStart++;
    createTableEntiteHeader(onglet, rowStart, colStart);
    rowStart++;

    // Remplissage des lignes selon le type de la catégorie (individuel ou autre)
    if (entry.getCategorie() != null && !CollectionUtils.isEmpty(entry.getEntites())) {
      switch (categorie.getType()) {
        // Individual categories show the first actor's "nom prenom" as the name, while every other
        // type shows the entity's own libelle.
        case IND:
          createTableContentIndiv(onglet, rowStart, colStart, entites);
          break;
        default:
          createTableContentOther(onglet, rowStart, colStart, entites);
          break;
      }
    }
  }


  private static void createTableEntiteHeader(Sheet onglet, Integer rowStart, Integer colStart)
      throws TechnicException {

    CellStyle tableHeaderStyle = styles.get("tableHeaderStyle");
    Row row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
    Cell cell = ZensaToXlsxHelper.createCell(row, colStart);
    cell.setCellValue(TABLE_CLUB_LABEL);
    cell.setCellStyle(tableHeaderStyle);
    colStart++;

    cell = ZensaToXlsxHelper.createCell(row, colStart);
    cell.setCellValue(TABLE_NOM_LABEL);
    cell.setCellStyle(tableHeaderStyle);
    colStart++;

    cell = ZensaToXlsxHelper.createCell(row, colStart);
    cell.setCellValue(TABLE_ORDRE_LABEL);
    cell.setCellStyle(tableHeaderStyle);
  }

  private static void createTableContentIndiv(Sheet onglet, Integer rowStart, Integer colStart,
      List<EntitePalmaresDto> entites) throws TechnicException {
    Integer colStartinitial = colStart;
    for (EntitePalmaresDto entite : entites) {
      // Entities without actors are skipped without advancing rowStart. The next entity therefore
      // takes their row, and the rows exportQualifies reserved for them stay blank at the end of
      // the table.
      if (!CollectionUtils.isEmpty(entite.getActeurs())) {
        ActeurLocalDto acteur = entite.getActeurs().get(0);
        // Each entity row restarts at the table's first column and fills club, then name, then
        // running order.
        colStart = colStartinitial;
        Row row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
        Cell cell = ZensaToXlsxHelper.createCell(row, colStart);
        cell.setCellValue(entite.getClub().getLibelle());
        colStart++;
        row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
        cell = ZensaToXlsxHelper.createCell(row, colStart);
        cell.setCellValue(acteur.getNom() + " " + acteur.getPrenom());
        colStart++;
        row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
        cell = ZensaToXlsxHelper.createCell(row, colStart);
        cell.setCellValue(entite.getOrdrePassageDisplay());
        rowStart++;
      }
    }
  }


  private static void createTableContentOther(Sheet onglet, Integer rowStart, Integer colStart,
      List<EntitePalmaresDto> entites) throws TechnicException {
    Integer colStartinitial = colStart;
    for (EntitePalmaresDto entite : entites) {
      // Unlike the individual case, every entity gets a row here, in list order, so the rows used
      // match the count reserved by exportQualifies.
      colStart = colStartinitial;
      Row row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
      Cell cell = ZensaToXlsxHelper.createCell(row, colStart);
      cell.setCellValue(entite.getClub().getLibelle());
      colStart++;
      row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
      cell = ZensaToXlsxHelper.createCell(row, colStart);
      cell.setCellValue(entite.getLibelle());
      colStart++;
      row = ZensaToXlsxHelper.createOrGetRow(onglet, rowStart);
      cell = ZensaToXlsxHelper.createCell(row, colStart);
      cell.setCellValue(entite.getOrdrePassageDisplay());
      rowStart++;
    }
  }

  /**
   * This function create the cell styles.
   *
   * @param workbook the workbook
   * @throws IOException
   */
  protected static Map<String, CellStyle> createStyles(Workbook workbook) throws IOException {
    // A temporary HSSF workbook supplies the indexed palette, used only to map an RGB value to a
    // color index; it is closed before returning.
    HSSFWorkbook hwb = new HSSFWorkbook();
    HSSFPalette palette = hwb.getCustomPalette();


    CellStyle sheetHeaderStyle = workbook.createCellStyle();
    sheetHeaderStyle.setAlignment(HorizontalAlignment.CENTER);
    sheetHeaderStyle.setVerticalAlignment(VerticalAlignment.CENTER);

    CellStyle categorieTitle = workbook.createCellStyle();
    categorieTitle.setAlignment(HorizontalAlignment.CENTER);

    CellStyle tableHeaderStyle = workbook.createCellStyle();
    tableHeaderStyle.setAlignment(HorizontalAlignment.CENTER);
    Font tableHeaderFont = workbook.createFont();
    tableHeaderFont.setColor(ZensaToXlsxHelper.TABLE_HEADER_FONT_COLOR);
    tableHeaderStyle.setFont(tableHeaderFont);

    // findSimilarColor returns the palette entry closest to the requested RGB, and that entry's
    // index becomes the solid fill of the column header cells.
    HSSFColor myColor = palette.findSimilarColor(47, 117, 181);
    short totalPalIndex = myColor.getIndex();
    tableHeaderStyle.setFillForegroundColor(totalPalIndex);
    tableHeaderStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);


    // A fresh map replaces styles left by a previous export, because each CellStyle here is
    // created by, and belongs to, the workbook passed in.
    styles = new HashedMap<>();
    styles.put("sheetHeaderStyle", sheetHeaderStyle);
    styles.put("categorieTitle", categorieTitle);
    styles.put("tableHeaderStyle", tableHeaderStyle);

    hwb.close();
    return styles;
  }
}
