/*
 * Builds printable Excel (XLSX) score sheets for an event's match sheets, and lists the event's
 * match sheets and sheet templates as DTOs. The two export entry points choose the sheets, and the
 * private exporter orders them and loads the main logo and the apparatus logos into a single
 * workbook. For each eligible sheet it then runs initSheet (page setup and logo), initSheetData
 * (info rows 1–4 and apparatus logos) and fillSheetData (header rows 6–7 and one block of rows per
 * passage from row 8). Finally it writes the workbook to a uniquely named file in the configured
 * folder. The folder and the two date formatters are instance state shared by every call, while
 * the workbook and the logo index map are passed from helper to helper.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.business.edition.ZensaToXlsxHelper;
import fr.zensato.scoregym.dto.local.TemplateFeuilleDto;
import fr.zensato.scoregym.dto.local.ordo.ExportFeuilleFilterDto;
import fr.zensato.scoregym.dto.local.ordo.FeuilleDeMatchDto;
import fr.zensato.scoregym.enumeration.TypeImpressionFeuille;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.TemplateFeuilleMatch;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationId;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;

import jakarta.transaction.Transactional;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.ClientAnchor.AnchorType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Spring service whose public methods run inside a transaction (class-level annotation); the
 * repositories it queries come from AbstractBusiness.
 */
@Service
@Slf4j
@Transactional
public class FeuilleMatchBusiness extends AbstractBusiness {

	/**
	 * Directory for template copies and generated exports; it stays empty when the property is
	 * blank, and paths are then built as the separator followed by the file name.
	 */
	private String folder = "";
	
	/**
	 * Renders a time as hours, a literal "h", then minutes, so 9:30 gives "09h30"; the constructor
	 * switches it to GMT so the stored time is not shifted by the server's offset.
	 */
	private SimpleDateFormat formatHeures = new SimpleDateFormat("HH'h'mm");
	
	/**
	 * Print stamp wrapped in the literal words "le" and "à" (day/month/year, then hours "h"
	 * minutes); unlike formatHeures it keeps the JVM default time zone.
	 */
	private SimpleDateFormat formatImpression = new SimpleDateFormat("'le 'dd/MM/yyyy 'à' HH'h'mm");
	
	/**
	 * Width in POI units of 1/256 of a character, so 4100 is about 16 characters; used for every
	 * note, calculated, total and logo column.
	 */
	public static final int COLUMN_WIDTH = 4100;
	
	/**
	 * Left column of the title block (plateau or discipline, event, apparatus or category);
	 * initSheetData merges it across columns 5 to COLUMN_INFO - 2, which is 8.
	 */
	public static final int COLUMN_TITLE = 5;
	
	/**
	 * Right column for sheet number, sequence, subdivision and rotation; apparatus logos start 4
	 * columns further right, at column 14.
	 */
	public static final int COLUMN_INFO = 10;
	
	/**
	 * Constructeur
	 * @param path dossier d'export 
	 */
	public FeuilleMatchBusiness(@Value("${templates.folder}") String path) {
		// Only formatHeures gets GMT, so sequence start times and the print stamp may be rendered
		// in different zones.
		formatHeures.setTimeZone(TimeZone.getTimeZone("GMT"));
		// With a blank property nothing is created and folder keeps its empty default.
		if (StringUtils.hasText(path)) {
			File templateFolder = new File(path);
			if (!templateFolder.exists()) {
				// mkdir creates only the last directory level and its boolean result is not
				// checked.
				templateFolder.mkdir();
			}
			// folder is set only once the directory exists or mkdir has been attempted.
			this.folder = path;
		}
	}
	
	/**
	 * Récupérer la liste des feuilles de match disponibles sur une compétition
	 * @param idEvent id de l'événement sportif
	 * @return liste de feuilles de match
	 */
	public List<FeuilleDeMatchDto> getFeuillesDeMatch(Long idEvent) {
		// Starts as an empty list, so a null id or an empty query result returns an empty list
		// rather than null.
		List<FeuilleDeMatchDto> feuilles = new ArrayList<>();
		if (idEvent != null) {
			List<FeuilleDeMatch> f = feuillesRepository.findAllByEvenement(idEvent);
			if (!CollectionUtils.isEmpty(f)) {
				// Sheets with no passages are dropped before conversion to DTOs.
				feuilles = f.stream().filter(fe -> !CollectionUtils.isEmpty(fe.getPassages())).map(FeuilleDeMatchDto::new).collect(Collectors.toList());
			}
		}
		return feuilles;
	}
	
	
	/**
	 * Récupération des premières feuilles de chaque sous division de la compétition
	 * @param id id de l'événement
	 * @return liste de feuilles de match
	 */
	public List<FeuilleDeMatchDto> getPremieresFeuillesDeMatch_bis(Long id) {
		// Same contract as getFeuillesDeMatch, but based on the repository query returning the
		// first sheet of each subdivision.
		List<FeuilleDeMatchDto> feuilles = new ArrayList<>();
		if (id != null) {
			// Bourricage pour récupérer la 1ere feuille de chaque SD
			List<FeuilleDeMatch> f = feuillesRepository.findAllFirstByEvenement(id);
			if (!CollectionUtils.isEmpty(f)) {
				// Again only sheets that have passages are kept.
				feuilles = f.stream().filter(fdm -> !CollectionUtils.isEmpty(fdm.getPassages())).map(FeuilleDeMatchDto::new).collect(Collectors.toList());
			}
		}
		return feuilles;
	}
	
	
	/**
	 * Récupération des premières feuilles de chaque sous division de la compétition
	 * @param id id de l'événement
	 * @return liste de feuilles de match
	 */
	public List<FeuilleDeMatchDto> getPremieresFeuillesDeMatch(Long id) {
		// Holds the sheets selected by either branch below; it stays empty when the id is unknown.
		List<FeuilleDeMatchDto> feuilles = new ArrayList<>();
		List<FeuilleDeMatch> listFirstFeuilleDeMatch = new ArrayList<>();
		if (id != null) {
			// An unknown event leaves the list empty, so an empty result is returned.
			Optional<Evenement> optEvent = evenementRepository.findById(id);
			if(optEvent.isPresent()) {
				Evenement event = optEvent.get();
				// With an organigramme, the first sheets are derived from the participants;
				// without one, the repository query is used.
				if(event.getOrganigramme() != null) {
					
					List<FeuilleDeMatch> listFeuilleDeMatch = new ArrayList<>();
					
					// Repository order decides which sheet counts as first for a given participant
					// set.
					listFeuilleDeMatch = feuillesRepository.findAllByEvenement(id);
					
					// Participants of every sheet kept so far; it only grows and may hold
					// duplicates.
					List<Participant> listComputedParticipant = new ArrayList<>();
					
					for(FeuilleDeMatch feuille : listFeuilleDeMatch) {
						if (!CollectionUtils.isEmpty(feuille.getPassages())) {
							
							// Participants of this sheet in passage order; a passage without
							// participant contributes null.
							List<Participant> listParticipant = feuille.getPassages().stream().map(Passage::getParticipant).collect(Collectors.toList());

							// A sheet is kept only if at least one of its participants is new.
							// Example: sheet A with P1,P2 is kept; sheet B with P2,P1 is skipped;
							// sheet C with P2,P3 is kept because P3 is new.
							boolean containsAll = true;
							
							for(Participant participant : listParticipant) {
								
								// A null participant never matches, so it counts as unseen and
								// makes the sheet qualify.
								boolean isPresent = listComputedParticipant.stream().filter(p -> participant != null && participant.getId().equals(p.getId())).findAny().isPresent();
							
								if(isPresent == false) containsAll = false;
								
							}
							
							// On keeping a sheet, all of its participants are marked as seen,
							// including ones already present.
							if(containsAll == false) {
								
								listComputedParticipant.addAll(listParticipant);
								listFirstFeuilleDeMatch.add(feuille);
							}
							
						}
					}
				}
				else {
					// Fallback path; unlike the organigramme branch, its result is not filtered on
					// passages.
					listFirstFeuilleDeMatch = feuillesRepository.findAllFirstByEvenement(id);
				}
			}
			
			// Both branches are converted here, and only when the event exists and something was
			// selected.
			if (!CollectionUtils.isEmpty(listFirstFeuilleDeMatch)) {
				feuilles = listFirstFeuilleDeMatch.stream().map(FeuilleDeMatchDto::new).collect(Collectors.toList());
			}
		}
		return feuilles;
	}
	/**
	 * Récupérer la liste des patrons disponibles
	 * @param idEvent id de l'événement
	 * @return liste de patrons
	 */
	public List<TemplateFeuilleDto> getTemplateFeuillesDeMatch(Long idEvent) {
		// Empty list for a null id or when the event has no templates.
		List<TemplateFeuilleDto> feuilles = new ArrayList<>();
		if (idEvent != null) {
			List<TemplateFeuilleMatch> f = templateRepository.findAllByEvenement(idEvent);
			if (!CollectionUtils.isEmpty(f)) {
				feuilles = f.stream().map(TemplateFeuilleDto::new).collect(Collectors.toList());
			}
		}
		return feuilles;
	}
	
	/**
	 * Récupérer le patron et le copier dans le dossier donné
	 * @param id id du patron
	 * @return le fichier patron
	 */
	public FileSystemResource getTemplate(Long id) {
		// Returns null for an unknown template id; otherwise it always returns a resource pointing
		// at the copy, even when writing failed and was only logged.
		Optional<TemplateFeuilleMatch> opt = templateRepository.findById(id);
		if(opt.isPresent()) {
			TemplateFeuilleMatch template = opt.get();
			// The copy is named after the template filename plus ".tmp" in the export folder, so
			// successive calls for the same template reuse the same path.
			String filename = folder + File.separator + template.getFilename() + ".tmp";
			File file = new File(filename);
			if (file.exists()) {
				try {
					// Any previous copy is removed first; if deletion fails, the error is logged
					// and the write is still attempted.
					Files.delete(file.toPath());
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
			}
			try (FileOutputStream outputStream = new FileOutputStream(filename)) {
			    // The stored template bytes are written as they are; try-with-resources closes the
			    // stream on both success and failure.
			    outputStream.write(template.getData());
			    outputStream.flush();
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			return new FileSystemResource(filename);
		}
		return null;
	}
	
	/**
	 * Exporter un certain nombre de feuilles de match et les retourner dans un fichier Excel
	 * @param feuillesID identifiants des feuilles de match délimités par des ';'
	 * @param type type d'ordonnancement des feuilles sur le fichier Excel
	 * @return le fichier de feuilles de match
	 */
	public FileSystemResource exportSelect(String feuillesID, TypeImpressionFeuille type) {
		// A null or blank id string returns null without querying.
		if (StringUtils.hasText(feuillesID)) {
			// Splits on ";" so "12;15;40" gives [12, 15, 40]; an empty or non-numeric token, as in
			// "12;;15", makes Long.valueOf throw NumberFormatException.
			List<Long> ids = Arrays.asList(feuillesID.split(";")).stream().map(Long::valueOf).collect(Collectors.toList());
			List<FeuilleDeMatch> feuilles = feuillesRepository.findListByIds(ids);
			// The requested type only controls the order of the sheets in the workbook.
			return exportFeuilles(feuilles, type);
		}
		return null;
	}
	
	/**
	 * Exporter des feuilles de match à partir de filtres
	 * @param filter filtres
	 * @return le fichier Excel contenant les feuilles de match
	 */
	public FileSystemResource exportFilter(ExportFeuilleFilterDto filter) {
		// The first non-null filter in the chain wins. Final sheets: category, then discipline,
		// then every final sheet. Other sheets: apparatus, grouping, subdivision, sequence,
		// plateau, category, discipline, then the whole event.
		List<FeuilleDeMatch> feuilles = null;
		if (filter.isFinal()) {
			if (filter.getCatID() != null) {
				// The final path ignores apparatus, grouping, subdivision, sequence and plateau
				// filters.
				feuilles = feuillesRepository.findAllByEventAndCategories(filter.getEventID(), filter.getCatID());
			} else if (filter.getDiscID() != null) {
				feuilles = feuillesRepository.findAllByEventAndDiscipline(filter.getEventID(), filter.getDiscID());
			} else {
				feuilles = feuillesRepository.findAllByEventAndFinal(filter.getEventID());
			}
		} else {
			if (filter.getAppID() != null) {
				// The subdivision id is passed with the apparatus and grouping ids, so those two
				// queries are also scoped by subdivision.
				feuilles = feuillesRepository.findAllByEventAndApps(filter.getEventID(), filter.getSubdID(), filter.getAppID());
			} else if (filter.getGroupID() != null) {
				feuilles = feuillesRepository.findAllByEventAndRegrps(filter.getEventID(), filter.getSubdID(), filter.getGroupID());
			} else if (filter.getSubdID() != null) {
				feuilles = feuillesRepository.findAllByEventAndSubds(filter.getEventID(), filter.getSubdID());
			} else if (filter.getSeqID() != null) {
				feuilles = feuillesRepository.findAllByEventAndSeqs(filter.getEventID(), filter.getSeqID());
			} else if (filter.getPlateauID() != null) {
				feuilles = feuillesRepository.findAllByEventAndPlateau(filter.getEventID(), filter.getPlateauID());
			} else if (filter.getCatID() != null) {
				feuilles = feuillesRepository.findAllByEventAndCategories(filter.getEventID(), filter.getCatID());
			} else if (filter.getDiscID() != null) {
				feuilles = feuillesRepository.findAllByEventAndDiscipline(filter.getEventID(), filter.getDiscID());
			} else {
				// No specific filter set means every sheet of the event.
				feuilles = feuillesRepository.findAllByEvenement(filter.getEventID());
			}
		}
		// An empty result makes exportFeuilles return null instead of a file.
		return exportFeuilles(feuilles, filter.getType());
	}
	
	/**
	 * Returns null when there are no sheets; otherwise always writes a file, even when every sheet
	 * is skipped below.
	 */
	private FileSystemResource exportFeuilles(List<FeuilleDeMatch> feuilles, TypeImpressionFeuille type) {
		if (!CollectionUtils.isEmpty(feuilles)) {
			// Maps apparatus id to workbook picture index; it is filled once here so each logo is
			// embedded once per workbook rather than once per tab.
			Map<Long, Integer> mapAppLogo = new HashedMap<>();
			Workbook workbook = createWorkbook();
			// Logos are loaded before ordering; the order of the sheets does not affect which
			// logos are present.
			initAppLogos(feuilles, mapAppLogo, workbook);
			// Reassigned because orderFeuilles may return a new list.
			feuilles = orderFeuilles(feuilles, type);
			// The main logo is added to the workbook once, and its index is reused by every tab.
			Integer pictureIndex = prepareLogo(workbook);
			for (FeuilleDeMatch feuille : feuilles) {
				// discipline drives the skip test below, and discriminant is added to the tab
				// name. Both come from the sheet's own discipline, or else from the plateau of its
				// rotation. With neither, discipline stays "" and no discriminant is added.
				String discipline = "";
				String discriminant = null;
				if (feuille.getDiscipline() != null) {
					discipline = feuille.getDiscipline().getAbreviation();
					discriminant = feuille.getDiscipline().getAbreviation();
				} else if (feuille.getRotation() != null) {
					// The rotation path expects subdivision, sequence and plateau to be set.
					discipline = feuille.getRotation().getSubDivision().getSequence().getPlateau().getCodeDiscipline();
					discriminant = feuille.getRotation().getSubDivision().getSequence().getPlateau().getNom();
				}
				// Disciplines "AER" and "GR" and sheets without passages get no tab.
				if (!discipline.equals("AER") && !discipline.equals("GR") && !CollectionUtils.isEmpty(feuille.getPassages())) {
					// The id suffix keeps tab names unique when several sheets share a number and
					// discriminant, since POI rejects duplicate sheet names.
					String suffixe = " (" + feuille.getId() + ")";
					String nomFeuille = WorkbookUtil.createSafeSheetName("Feuille N° " + feuille.getNumero() 
							+ (discriminant != null ? (" (" + discriminant + ")") : ""));
					// Tab names are limited to 31 characters, so the readable part is cut to leave
					// room for the suffix: an id of 1234 gives " (1234)", 7 characters, leaving
					// 24.
					Sheet sheet = workbook.createSheet(nomFeuille.substring(0, Math.min(nomFeuille.length(), 31 - suffixe.length()))
							+ suffixe);
					// Stamps the sheet entity with the time of this export.
					feuille.setPrint(new Date());
					// The three helpers write disjoint row ranges (1–4 and 6 onward), so none
					// recreates rows built by another; initSheet also sets the widths of the first
					// three columns.
					initSheet(workbook, sheet, pictureIndex, feuille);
					initSheetData(workbook, sheet, feuille, mapAppLogo);
					fillSheetData(workbook, sheet, feuille);
				}
			}
			// A random UUID in the name keeps concurrent exports from overwriting each other's
			// files.
			String filename = folder + File.separator + "fdm_" + UUID.randomUUID() + ".xlsx";
			ZensaToXlsxHelper.writeFile(workbook, filename);
			return new FileSystemResource(filename);
		}
		return null;
	}

	/**
	 * Only sheets with a single apparatus or with a grouping of apparatus contribute logos.
	 */
	private void initAppLogos(List<FeuilleDeMatch> feuilles, Map<Long, Integer> mapAppLogo, Workbook workbook) {
		for (FeuilleDeMatch feuille : feuilles) {
			if (feuille.getAppareil() != null) {
				// A single-apparatus logo is loaded only if its id is not yet in the map.
				if (!mapAppLogo.containsKey(feuille.getAppareil().getAppareil().getId())) {
					prepareAppLogo(feuille.getAppareil().getAppareil(), mapAppLogo, workbook);
				}
			} else if (feuille.getRegroupement() != null && !CollectionUtils.isEmpty(feuille.getRegroupement().getAppareils())) {
				// Grouping apparatus are loaded each time they appear; the map keeps the last
				// picture index for each id.
				for (Appareil app : feuille.getRegroupement().getAppareils()) {
					prepareAppLogo(app, mapAppLogo, workbook);
				}
			}
		}
	}

	/**
	 * Looks up the classpath image "/img/appareils/" + abbreviation + ".png"; when it is missing,
	 * nothing is added to the map and sheets for that apparatus show no logo.
	 */
	private void prepareAppLogo(Appareil appareil, Map<Long, Integer> mapAppLogo, Workbook workbook) {
		InputStream is = getClass()
				.getResourceAsStream("/img/appareils/" + appareil.getAbbreviation() + ".png");
		// load an image
		int pictureIndex = 0;
		if (is != null) {
			try {
				byte[] bytes = IOUtils.toByteArray(is);
				// The returned index is what createPicture needs later; it is only stored when
				// loading succeeded.
				pictureIndex = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
				mapAppLogo.put(appareil.getId(), pictureIndex);
				is.close();
			} catch (IOException e) {
				// A read failure is logged and the apparatus is left without a logo.
				log.error(e.getMessage());
			}
		}
	}
	
	/**
	 * Builds the score grid. Rows 6–7 hold the headers: column 1 "Pass.", column 2 "Nom", then
	 * jury columns from 3, then calculated columns, then "Total". Each eligible passage then gets
	 * a block of three rows, or four for an ensemble, with every score cell merged down the block.
	 */
	private void fillSheetData(Workbook workbook, Sheet sheet, FeuilleDeMatch feuille) {
		// Fusionner les noms des colonnes Pass./Nom sur 2 lignes
		sheet.addMergedRegion(new CellRangeAddress(6, 7, 1, 1));
		sheet.addMergedRegion(new CellRangeAddress(6, 7, 2, 2));
		// -----------------------------------------------------------------------------------------------------
		// Police sp1	Taille 12, Gras
		// -----------------------------------------------------------------------------------------------------
		Font fontHeader = workbook.createFont();
		fontHeader.setFontHeightInPoints((short) 12);
		fontHeader.setColor(IndexedColors.BLACK.getIndex());
		fontHeader.setBold(true);
		fontHeader.setItalic(false);
		
		Font fontNormal = workbook.createFont();
		fontNormal.setFontHeightInPoints((short) 8);
		fontNormal.setColor(IndexedColors.BLACK.getIndex());
		fontNormal.setBold(false);
		fontNormal.setItalic(false);
		
		Font fontKO = workbook.createFont();
		fontKO.setFontHeightInPoints((short) 20);
		fontKO.setColor(IndexedColors.BLACK.getIndex());
		fontKO.setBold(true);
		fontKO.setItalic(false);
		
		// Header cells are fully bordered and shrink their text to fit, since the note columns
		// have a fixed width.
		CellStyle styleHeader = workbook.createCellStyle();
		styleHeader.setAlignment(HorizontalAlignment.CENTER);
		styleHeader.setVerticalAlignment(VerticalAlignment.CENTER);
		styleHeader.setBorderBottom(BorderStyle.THIN);
		styleHeader.setBorderLeft(BorderStyle.THIN);
		styleHeader.setBorderRight(BorderStyle.THIN);
		styleHeader.setBorderTop(BorderStyle.THIN);
		styleHeader.setShrinkToFit(true);
		styleHeader.setFont(fontHeader);
		
		// Name style has a top border but no bottom one, and the category/club style has neither,
		// so the rows of a block read as one framed cell.
		CellStyle styleName = workbook.createCellStyle();
		styleName.setAlignment(HorizontalAlignment.LEFT);
		styleName.setVerticalAlignment(VerticalAlignment.CENTER);
		styleName.setBorderLeft(BorderStyle.THIN);
		styleName.setBorderRight(BorderStyle.THIN);
		styleName.setBorderTop(BorderStyle.THIN);
		styleName.setShrinkToFit(true);
		styleName.setFont(fontHeader);
		
		CellStyle styleCatClub = workbook.createCellStyle();
		styleCatClub.setAlignment(HorizontalAlignment.LEFT);
		styleCatClub.setVerticalAlignment(VerticalAlignment.CENTER);
		styleCatClub.setBorderLeft(BorderStyle.THIN);
		styleCatClub.setBorderRight(BorderStyle.THIN);
		styleCatClub.setFont(fontNormal);
		styleCatClub.setShrinkToFit(true);
		
		// Pair styles go to even-numbered passages; apart from the extra top border of
		// styleLignePairNum, they carry the same settings as their odd counterparts.
		CellStyle styleCatClubPair = workbook.createCellStyle();
		styleCatClubPair.setAlignment(HorizontalAlignment.LEFT);
		styleCatClubPair.setVerticalAlignment(VerticalAlignment.CENTER);
		styleCatClubPair.setBorderLeft(BorderStyle.THIN);
		styleCatClubPair.setBorderRight(BorderStyle.THIN);
		styleCatClubPair.setShrinkToFit(true);
		styleCatClubPair.setFont(fontNormal);
		
		CellStyle styleNamePair = workbook.createCellStyle();
		styleNamePair.setAlignment(HorizontalAlignment.LEFT);
		styleNamePair.setVerticalAlignment(VerticalAlignment.CENTER);
		styleNamePair.setBorderLeft(BorderStyle.THIN);
		styleNamePair.setBorderRight(BorderStyle.THIN);
		styleNamePair.setBorderTop(BorderStyle.THIN);
		styleNamePair.setShrinkToFit(true);
		styleNamePair.setFont(fontHeader);
		
		CellStyle styleLigneNum = workbook.createCellStyle();
		styleLigneNum.setAlignment(HorizontalAlignment.CENTER);
		styleLigneNum.setVerticalAlignment(VerticalAlignment.CENTER);
		styleLigneNum.setBorderLeft(BorderStyle.THIN);
		styleLigneNum.setBorderRight(BorderStyle.THIN);
		styleLigneNum.setBorderBottom(BorderStyle.THIN);
		styleLigneNum.setFont(fontHeader);
		
		CellStyle styleLignePairNum = workbook.createCellStyle();
		styleLignePairNum.setAlignment(HorizontalAlignment.CENTER);
		styleLignePairNum.setVerticalAlignment(VerticalAlignment.CENTER);
		styleLignePairNum.setBorderLeft(BorderStyle.THIN);
		styleLignePairNum.setBorderRight(BorderStyle.THIN);
		styleLignePairNum.setBorderTop(BorderStyle.THIN);
		styleLignePairNum.setBorderBottom(BorderStyle.THIN);
		styleLignePairNum.setFont(fontHeader);
		
		CellStyle styleLignePairData = workbook.createCellStyle();
		styleLignePairData.setAlignment(HorizontalAlignment.LEFT);
		styleLignePairData.setVerticalAlignment(VerticalAlignment.CENTER);
		styleLignePairData.setBorderLeft(BorderStyle.THIN);
		styleLignePairData.setBorderRight(BorderStyle.THIN);
		
		// Score cells are fully bordered; their vertical merge across the block gives one tall box
		// per judge.
		CellStyle styleCorpsOK = workbook.createCellStyle();
		styleCorpsOK.setBorderLeft(BorderStyle.THIN);
		styleCorpsOK.setBorderRight(BorderStyle.THIN);
		styleCorpsOK.setBorderTop(BorderStyle.THIN);
		styleCorpsOK.setBorderBottom(BorderStyle.THIN);
		
		CellStyle styleCorpsOKPair = workbook.createCellStyle();
		styleCorpsOKPair.setBorderLeft(BorderStyle.THIN);
		styleCorpsOKPair.setBorderRight(BorderStyle.THIN);
		styleCorpsOKPair.setBorderTop(BorderStyle.THIN);
		styleCorpsOKPair.setBorderBottom(BorderStyle.THIN);
		
		// KO cells center the large font so the "X" sits in the middle of the merged block.
		CellStyle styleCorpsKO = workbook.createCellStyle();
		styleCorpsKO.setBorderLeft(BorderStyle.THIN);
		styleCorpsKO.setBorderRight(BorderStyle.THIN);
		styleCorpsKO.setBorderTop(BorderStyle.THIN);
		styleCorpsKO.setBorderBottom(BorderStyle.THIN);
		styleCorpsKO.setVerticalAlignment(VerticalAlignment.CENTER);
		styleCorpsKO.setAlignment(HorizontalAlignment.CENTER);
		styleCorpsKO.setFont(fontKO);
		
		CellStyle styleCorpsKOPair = workbook.createCellStyle();
		styleCorpsKOPair.setBorderLeft(BorderStyle.THIN);
		styleCorpsKOPair.setBorderRight(BorderStyle.THIN);
		styleCorpsKOPair.setBorderTop(BorderStyle.THIN);
		styleCorpsKOPair.setBorderBottom(BorderStyle.THIN);
		styleCorpsKOPair.setVerticalAlignment(VerticalAlignment.CENTER);
		styleCorpsKOPair.setAlignment(HorizontalAlignment.CENTER);
		styleCorpsKOPair.setFont(fontKO);
		
		// -----------------------------------------------------------------------------------------------------
		// Assemblage des différentes composantes d'une feuille 
		// -----------------------------------------------------------------------------------------------------
		// création de l'entête des passages
		// créer deux lignes car Entête est sur deux lignes
		Row rowHeader1 = sheet.createRow(6);
		Row rowHeader2 = sheet.createRow(7);
		Cell titlePassage1 = rowHeader1.createCell(1);
		Cell titlePassage2 = rowHeader2.createCell(1);
		titlePassage1.setCellStyle(styleHeader);
		titlePassage2.setCellStyle(styleHeader);
		titlePassage1.setCellValue("Pass.");
		// création de l'entête des noms
		Cell titleNom1 = rowHeader1.createCell(2);
		Cell titleNom2 = rowHeader2.createCell(2);
		titleNom1.setCellStyle(styleHeader);
		titleNom2.setCellStyle(styleHeader);
		titleNom1.setCellValue("Nom");
		
		// lister les appareils via la feuille + nb jurys jugants
		List<Categorie> categories = new ArrayList<>();
		List<Long> codesApps = new ArrayList<>();
		// A single apparatus or a grouping sets the base list of apparatus ids.
		if (feuille.getAppareil() != null) {
			codesApps.add(feuille.getAppareil().getAppareil().getId());
		} else if (feuille.getRegroupement() != null) {
			codesApps.addAll(feuille.getRegroupement().getAppareils().stream().map(Appareil::getId).collect(Collectors.toList()));
		}
		if (feuille.getRotation() != null) {
			List<Categorie> cats = categorieRepository.findAllByFeuille(feuille);
			if (!CollectionUtils.isEmpty(cats)) {
				categories.addAll(cats);
			}
		} else if (feuille.getCategorie() != null) {
			categories.add(feuille.getCategorie());
			// ajouter les appareils des paramétrages dédiés à la catégorie s'ils existent
			if (!CollectionUtils.isEmpty(feuille.getCategorie().getParametreAppareils())) {
				codesApps.addAll(feuille.getCategorie().getParametreAppareils().stream().map(ParametreAppareil::getAppareil).map(Appareil::getId).collect(Collectors.toList()));
			// sinon reprendre le paramétrage classique
			} else if (!CollectionUtils.isEmpty(feuille.getCategorie().getParametrageAppareil())) {
				codesApps.addAll(feuille.getCategorie().getParametrageAppareil().stream().map(ParametrageAppareil::getAppareil).map(Appareil::getId).collect(Collectors.toList()));
			}
		}
		
		// Per category: apparatus to (jury to judge count) and apparatus id to calculated jury.
		// mapCorpsHeader is a LinkedHashMap so that the column order follows the order juries were
		// first found.
		Map<Long, Map<Appareil, Map<Corps, Integer>>> mapCatAppCorps = new TreeMap<>();
		Map<Long, Map<Long, MethodeNotationCorpsCalcule>> mapCatCorpsCalc = new TreeMap<>();
		Map<Corps, Integer> mapCorpsHeader = new LinkedHashMap<>();
		List<MethodeNotationCorpsCalcule> listCorpsCalcHeader = new ArrayList<>();
		// Fills the four maps in place; if categories or codesApps is empty they stay empty and
		// only "Pass.", "Nom" and "Total" are produced.
		initMapsAndHeader(feuille, categories, mapCatAppCorps, mapCatCorpsCalc, mapCorpsHeader, listCorpsCalcHeader, codesApps);
		// Column 3 is the first score column; end advances by the width of each header group.
		int end = 3;
		if (!CollectionUtils.isEmpty(mapCorpsHeader.keySet())) {
			for (Corps key : mapCorpsHeader.keySet()) {
				Integer nb = mapCorpsHeader.get(key);
				// One judge gives a single column labelled over both header rows. Several judges
				// give an uppercase label merged across their columns on row 6, with J1..Jn on row
				// 7. Example: jury A with 1 and jury B with 3 use column 3, then columns 4–6,
				// leaving end at 7.
				if (nb == 1) {
					Cell titleCorps1 = rowHeader1.createCell(end);
					Cell titleCorps2 = rowHeader2.createCell(end);
					titleCorps1.setCellStyle(styleHeader);
					titleCorps2.setCellStyle(styleHeader);
					titleCorps1.setCellValue(key.getLibelleAbr());
					sheet.addMergedRegion(new CellRangeAddress(6, 7, end, end));
				} else {
					for(int i=0; i<nb; i++) {
						Cell titleCorps = rowHeader1.createCell(end + i);
						Cell titleJuge = rowHeader2.createCell(end + i);
						titleCorps.setCellStyle(styleHeader);
						if (i == 0) {
							titleCorps.setCellValue(key.getLibelleAbr().toUpperCase());
						}
						titleJuge.setCellStyle(styleHeader);
						titleJuge.setCellValue("J" + (i+1));
					}
					// The merge spans nb columns from end, matching the loop above.
					sheet.addMergedRegion(new CellRangeAddress(6, 6, end, end + nb - 1));
				}
				end += nb;
			}
		}
		// création de l'entête des notes complémentaires
		if (!CollectionUtils.isEmpty(listCorpsCalcHeader)) {
			for (MethodeNotationCorpsCalcule calcul : listCorpsCalcHeader) {
				Cell titleCorps1 = rowHeader1.createCell(end);
				Cell titleCorps2 = rowHeader2.createCell(end);
				titleCorps1.setCellStyle(styleHeader);
				titleCorps2.setCellStyle(styleHeader);
				titleCorps1.setCellValue(calcul.getLibelleCourt() + " *");
				sheet.addMergedRegion(new CellRangeAddress(6, 7, end, end));
				end++;
			}
		}
		// création de l'entête des totaux
		Cell titleTotal1 = rowHeader1.createCell(end);
		Cell titleTotal2 = rowHeader2.createCell(end);
		titleTotal1.setCellStyle(styleHeader);
		titleTotal2.setCellStyle(styleHeader);
		titleTotal1.setCellValue("Total");
		sheet.addMergedRegion(new CellRangeAddress(6, 7, end, end));
		
		if (!CollectionUtils.isEmpty(feuille.getPassages())) {
			// Counts only passages with an engagement; it drives both the displayed number and the
			// even/odd styling.
			int nbPass = 1;
			// lignes de passage commencent ligne 9
			int lineStart = 8;
			// Stays null if no passage qualifies, which skips the final bottom-border pass.
			Integer col = null;
			for (Passage p : feuille.getPassages()) {
				// Passages without a participant or engagement are skipped without consuming a
				// number or any rows.
				if (p.getParticipant() != null && (p.getParticipant().getEngagementEns() != null
						|| p.getParticipant().getEngagementEqu() != null
						|| p.getParticipant().getEngagementIndiv() != null)) {
					// la 1ere colonne des notes est la colonne 3
					col = 3;
					// 3 lignes 
					Row passRow1 = sheet.createRow(lineStart);
					Row passRow2 = sheet.createRow(lineStart + 1);
					Row passRow3 = sheet.createRow(lineStart + 2);
					Row passRow4 = null;
					Cell numPass1 = passRow1.createCell(1);
					Cell numPass2 = passRow2.createCell(1);
					Cell numPass3 = passRow3.createCell(1);
					Cell numPass4 = null;
					// The number is left blank for an individual whose engagement belongs to a
					// team, but nbPass still advances.
					if (p.getParticipant().getEngagementIndiv() == null 
							|| p.getParticipant().getEngagementIndiv().getEquipe() == null) {
						numPass1.setCellValue(nbPass);
					}
					boolean isEnsemble = false;
					// Offset of the block's last row: 2 for three rows, 3 for an ensemble's four
					// rows.
					int nbSuppLine = 2;
					if (p.getParticipant().getEngagementEns() != null) {
						isEnsemble = true;
						passRow4 = sheet.createRow(lineStart + 3);
						numPass4 = passRow4.createCell(1);
						nbSuppLine = 3;
					}
					// Even passages get the Pair styles, odd ones the plain styles.
					if (nbPass % 2 == 0) {
						numPass1.setCellStyle(styleLignePairNum);
						numPass2.setCellStyle(styleLignePairNum);
						numPass3.setCellStyle(styleLignePairNum);
						if (isEnsemble) {
							numPass4.setCellStyle(styleLignePairNum);
						}
					} else {
						numPass1.setCellStyle(styleLigneNum);
						numPass2.setCellStyle(styleLigneNum);
						numPass3.setCellStyle(styleLigneNum);
						if (isEnsemble) {
							numPass4.setCellStyle(styleLigneNum);
						}
					}
					// The number cell is merged down the whole block.
					sheet.addMergedRegion(new CellRangeAddress(lineStart, lineStart + nbSuppLine, 1, 1));
					Cell nom1 = passRow1.createCell(2);
					Cell nom2 = passRow2.createCell(2);
					Cell nom3 = passRow3.createCell(2);
					Cell nom4 = null;
					if (isEnsemble) {
						nom4 = passRow4.createCell(2);
					}
					if (nbPass % 2 == 0) {
						nom1.setCellStyle(styleNamePair);
						nom2.setCellStyle(styleCatClubPair);
						nom3.setCellStyle(styleCatClubPair);
						if (isEnsemble) {
							nom4.setCellStyle(styleCatClubPair);
						}
					} else {
						nom1.setCellStyle(styleName);
						nom2.setCellStyle(styleCatClub);
						nom3.setCellStyle(styleCatClub);
						if (isEnsemble) {
							nom4.setCellStyle(styleCatClub);
						}
					}
					// saisir les noms
					Categorie cat = fillName(p, nom1, nom2, nom3, nom4, feuille);
					// When the category is null or has no maps, only the number and name cells are
					// written and no score or total cells exist for the passage.
					if (cat != null && mapCatAppCorps.containsKey(cat.getId())) {
						Map<Appareil, Map<Corps, Integer>> mapAppCorps = mapCatAppCorps.get(cat.getId());
						for (Corps key : mapCorpsHeader.keySet()) {
							// récupérer le nombre de juges jugeants pour l'appareil du passage
							Integer nbJugePass = getNbJugeCorpsForPassage(p, key, mapAppCorps);
							// saisir les cases de notes des gymnastes selon le nombre de jury requis
							Integer nb = mapCorpsHeader.get(key);
							// Every passage gets as many columns as the header maximum for the
							// jury. Slots at or beyond this apparatus's judge count are marked
							// "X". Example: header count 3 with 2 judges leaves J1 and J2 open and
							// marks J3.
							for (int i=0; i<nb; i++) {
								Cell corps1 = passRow1.createCell(col);
								Cell corps2 = passRow2.createCell(col);
								Cell corps3 = passRow3.createCell(col);
								Cell corps4 = null;
								if (isEnsemble) {
									corps4 = passRow4.createCell(col);
								}
								// When the apparatus has no settings, nbJugePass is 0 and every
								// slot of the jury is marked.
								if (i >= nbJugePass) {
									if (nbPass % 2 == 0) {
										corps1.setCellStyle(styleCorpsKOPair);
										corps2.setCellStyle(styleCorpsKOPair);
										corps3.setCellStyle(styleCorpsKOPair);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsKOPair);
										}
									} else {
										corps1.setCellStyle(styleCorpsKO);
										corps2.setCellStyle(styleCorpsKO);
										corps3.setCellStyle(styleCorpsKO);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsKO);
										}
									}
									corps1.setCellValue("X");
								} else {
									if (nbPass % 2 == 0) {
										corps1.setCellStyle(styleCorpsOKPair);
										corps2.setCellStyle(styleCorpsOKPair);
										corps3.setCellStyle(styleCorpsOKPair);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsOKPair);
										}
									} else {
										corps1.setCellStyle(styleCorpsOK);
										corps2.setCellStyle(styleCorpsOK);
										corps3.setCellStyle(styleCorpsOK);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsOK);
										}
									}
								}
								// Merging each score column down the block lets one cell take a
								// full note.
								sheet.addMergedRegion(new CellRangeAddress(lineStart, lineStart + nbSuppLine, col, col));
								// Widths are set per passage; repeating them is harmless because
								// the value is always COLUMN_WIDTH.
								sheet.setColumnWidth(col, COLUMN_WIDTH);
								col++;
							}
						}
						// notes complémentaires, s'il y en a
						if (!CollectionUtils.isEmpty(listCorpsCalcHeader)) {
							for (MethodeNotationCorpsCalcule calcul : listCorpsCalcHeader) {
								boolean corpsActif = false;
								// cat is non-null here because the enclosing test required it.
								if (mapCatCorpsCalc.containsKey(cat.getId())) {
									Map<Long, MethodeNotationCorpsCalcule> corpsCalc = mapCatCorpsCalc.get(cat.getId());
									if (corpsCalc.containsKey(p.getIdAppareil())) {
										corpsActif = true;
									} else if (corpsCalc.containsKey(0L)) {
										MethodeNotationCorpsCalcule meth = corpsCalc.get(0L);
										if (calcul.getId().equals(meth.getId())) {
											corpsActif = true;
										}
									}
								}
								Cell corps1 = passRow1.createCell(col);
								Cell corps2 = passRow2.createCell(col);
								Cell corps3 = passRow3.createCell(col);
								Cell corps4 = null;
								if (isEnsemble) {
									corps4 = passRow4.createCell(col);
								}
								if (nbPass % 2 == 0) {
									if (corpsActif) {
										corps1.setCellStyle(styleCorpsOKPair);
										corps2.setCellStyle(styleCorpsOKPair);
										corps3.setCellStyle(styleCorpsOKPair);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsOKPair);
										}
									} else {
										corps1.setCellStyle(styleCorpsKOPair);
										corps2.setCellStyle(styleCorpsKOPair);
										corps3.setCellStyle(styleCorpsKOPair);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsKOPair);
										}
									}
								} else {
									if (corpsActif) {
										corps1.setCellStyle(styleCorpsOK);
										corps2.setCellStyle(styleCorpsOK);
										corps3.setCellStyle(styleCorpsOK);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsOK);
										}
									} else {
										corps1.setCellStyle(styleCorpsKO);
										corps2.setCellStyle(styleCorpsKO);
										corps3.setCellStyle(styleCorpsKO);
										if (isEnsemble) {
											corps4.setCellStyle(styleCorpsKO);
										}
									}
								}
								sheet.addMergedRegion(new CellRangeAddress(lineStart, lineStart + nbSuppLine, col, col));
								sheet.setColumnWidth(col, COLUMN_WIDTH);
								col++;
							}
						}
						// total
						Cell tot1 = passRow1.createCell(col);
						Cell tot2 = passRow2.createCell(col);
						Cell tot3 = passRow3.createCell(col);
						Cell tot4 = null;
						if (isEnsemble) {
							tot4 = passRow4.createCell(col);
						}
						if (nbPass % 2 == 0) {
							tot1.setCellStyle(styleCorpsOKPair);
							tot2.setCellStyle(styleCorpsOKPair);
							tot3.setCellStyle(styleCorpsOKPair);
							if (isEnsemble) {
								tot4.setCellStyle(styleCorpsOKPair);
							}
						} else {
							tot1.setCellStyle(styleCorpsOK);
							tot2.setCellStyle(styleCorpsOK);
							tot3.setCellStyle(styleCorpsOK);
							if (isEnsemble) {
								tot4.setCellStyle(styleCorpsOK);
							}
						}
						sheet.setColumnWidth(col, COLUMN_WIDTH);
						sheet.addMergedRegion(new CellRangeAddress(lineStart, lineStart + nbSuppLine, col, col));
					}
					// Moves to the next block: four rows for an ensemble, three otherwise.
					if (isEnsemble) {
						lineStart += 4;
					} else {
						lineStart += 3;
					}
					nbPass++;
				}
			}
			// ajouter une bordure en bas de la toute dernière ligne
			if (col != null) {
				// lineStart - 1 is the last row of the last block written, which belongs to the
				// passage that last set col.
				Row lastRow = sheet.getRow(lineStart - 1);
				for(int i = 1; i <= col; i++){
				    Cell cell = lastRow.getCell(i);
					if (cell != null) {
						// A fresh cloned style per cell is used because styles are shared, and
						// setting the border on a shared one would change every cell using it.
						CellStyle style = workbook.createCellStyle();
						style.cloneStyleFrom(cell.getCellStyle());
						style.setBorderBottom(BorderStyle.THIN);
						cell.setCellStyle(style);
					}
				}
			}
		}
	}

	/**
	 * Calculer le nombre de juges jugeants pour un corps de juge donné, en fonction de l'appareil utilisé pour ce passage
	 * @param p passage
	 * @param key corps de juge
	 * @param mapAppCorps map (appareil / (corps / nombre de juges))
	 * @return le nombre de juges jugeants
	 */
	private Integer getNbJugeCorpsForPassage(Passage p, Corps key, Map<Appareil, Map<Corps, Integer>> mapAppCorps) {
		// Returns 0 when the passage has no apparatus id, the apparatus is not in the map or the
		// jury is not set for it.
		Integer result = 0;
		if (p.getIdAppareil() != null) {
			// The probe carries only the id, so the lookup relies on the map's key comparison
			// matching stored Appareil keys by id.
			Appareil app = new Appareil();
			app.setId(p.getIdAppareil());
			if (mapAppCorps.containsKey(app)) {
				Map<Corps, Integer> listeCorps = mapAppCorps.get(app);
				if (listeCorps.containsKey(key)) {
					return listeCorps.get(key);
				}
			}
		}
		return result;
	}

	/**
	 * Remplir la colonne de la feuille de match avec les noms
	 * @param p passage
	 * @param nom1 cellule 1
	 * @param nom2 cellule 2
	 * @param nom3 cellule 3
	 * @param nom4 cellule 4
	 * @param feuille feuille de match
	 * @return la catégorie de l'engagement
	 */
	private Categorie fillName(Passage p, Cell nom1, Cell nom2, Cell nom3, Cell nom4, FeuilleDeMatch feuille) {
		// Writes the name block and returns the engagement's category, or null when there is no
		// participant or engagement. Individual: full name, category and club. Ensemble: club,
		// members, category and ensemble label. Team: label, category and club.
		Categorie cat = null;
		if (p.getParticipant() != null) {
			if (p.getParticipant().getEngagementIndiv() != null) {
				nom1.setCellValue(p.getParticipant().getEngagementIndiv().getActeur().getPrenom() + " " + p.getParticipant().getEngagementIndiv().getActeur().getNom());
				// For a grouping, the category line is followed by " - " and the passage's
				// apparatus label, so a mixed sheet shows which apparatus each passage is on.
				if (feuille.getRegroupement() != null) {
					nom2.setCellValue(p.getParticipant().getEngagementIndiv().getCategorie().getLibelle()
							+ " - " + p.getLibelleApp());
				} else {
					nom2.setCellValue(p.getParticipant().getEngagementIndiv().getCategorie().getLibelle());
				}
				// Club lines are only written when a club is set; otherwise the cell stays empty.
				if (p.getParticipant().getEngagementIndiv().getClub() != null) {
					nom3.setCellValue(p.getParticipant().getEngagementIndiv().getClub().getLibelle());
				}
				cat = p.getParticipant().getEngagementIndiv().getCategorie();
			} else if (p.getParticipant().getEngagementEns() != null) {
				// Ensembles put the club on the first line and the ensemble label on the fourth;
				// nom4 exists only for ensembles, so this is the only branch that writes it.
				if (p.getParticipant().getEngagementEns().getClub() != null) {
					nom1.setCellValue(p.getParticipant().getEngagementEns().getClub().getLibelle());
				}
				StringBuilder builder = new StringBuilder();
				if (!CollectionUtils.isEmpty(p.getParticipant().getEngagementEns().getActeurs())) {
					for (Acteur acteur : p.getParticipant().getEngagementEns().getActeurs()) {
						// " / " goes before every member except the first; members are written
						// surname first, unlike individuals.
						if (!builder.toString().isEmpty()){
							builder.append(" / ");
						}
						builder.append(acteur.getNom() + " " + acteur.getPrenom());						
					}
				}
				String tmp = builder.toString();
				// Lists of 45 characters or more are cut to 45 and get "..." added: a 50-character
				// list becomes 48 characters, and exactly 45 also gets "...".
				if (tmp.length() >= 45) {
					nom2.setCellValue(tmp.substring(0, 45) + "...");
				} else {
					nom2.setCellValue(tmp);
				}
				if (feuille.getRegroupement() != null) {
					nom3.setCellValue(p.getParticipant().getEngagementEns().getCategorie().getLibelle()
							+ " - " + p.getLibelleApp());
				} else {
					nom3.setCellValue(p.getParticipant().getEngagementEns().getCategorie().getLibelle());
				}
				nom4.setCellValue(p.getParticipant().getEngagementEns().getLibelle());
				cat = p.getParticipant().getEngagementEns().getCategorie();
			} else if (p.getParticipant().getEngagementEqu() != null) {
				nom1.setCellValue(p.getParticipant().getEngagementEqu().getLibelle());
				if (feuille.getRegroupement() != null) {
					nom2.setCellValue(p.getParticipant().getEngagementEqu().getCategorie().getLibelle()
							+ " - " + p.getLibelleApp());
				} else {
					nom2.setCellValue(p.getParticipant().getEngagementEqu().getCategorie().getLibelle());
				}
				if (p.getParticipant().getEngagementEqu().getClub() != null) {
					nom3.setCellValue(p.getParticipant().getEngagementEqu().getClub().getLibelle());
				}
				cat = p.getParticipant().getEngagementEqu().getCategorie();
			}
		}
		return cat;
	}

	/**
	 * Builds the info block on row variables row2–row5 (sheet rows 1–4). Column COLUMN_INFO: sheet
	 * number, sequence with start time, subdivision and rotation. Column COLUMN_TITLE: plateau or
	 * discipline, event label, and apparatus, category or grouping list. Column 1: place and print
	 * date. Apparatus logos go from column COLUMN_INFO + 4.
	 */
	private void initSheetData(Workbook workbook, Sheet sheet, FeuilleDeMatch feuille, Map<Long, Integer> mapAppLogo) {
		// Police grasse DarkBlue 14 pts
		Font fontBold = workbook.createFont();
		fontBold.setFontHeightInPoints((short) 14);
		fontBold.setColor(IndexedColors.DARK_BLUE.getIndex());
		fontBold.setBold(true);
		fontBold.setItalic(false);
		// Police normale DarkBlue 14 pts
		Font fontNormal = workbook.createFont();
		fontNormal.setFontHeightInPoints((short) 14);
		fontNormal.setColor(IndexedColors.DARK_BLUE.getIndex());
		fontNormal.setBold(false);
		fontNormal.setItalic(false);
		// Police titre DarkBlue 20 pts
		Font fontTitle = workbook.createFont();
		fontTitle.setFontHeightInPoints((short) 20);
		fontTitle.setColor(IndexedColors.DARK_BLUE.getIndex());
		fontTitle.setBold(true);
		fontTitle.setItalic(false);
		// Police centrée noir 12 pts
		Font fontCenter = workbook.createFont();
		fontCenter.setFontHeightInPoints((short) 12);
		fontCenter.setBold(false);
		fontCenter.setItalic(false);
		// -----------------------------------------------------------------------------------------------------
		// Style de cellule gras
		// -----------------------------------------------------------------------------------------------------
		CellStyle styleBold = workbook.createCellStyle();
		styleBold.setShrinkToFit(true);
		styleBold.setAlignment(HorizontalAlignment.CENTER);
		styleBold.setFont(fontBold);
		// -----------------------------------------------------------------------------------------------------
		// Style de cellule normale
		// -----------------------------------------------------------------------------------------------------
		CellStyle styleNormal = workbook.createCellStyle();
		styleNormal.setAlignment(HorizontalAlignment.LEFT);
		styleNormal.setFont(fontNormal);
		// -----------------------------------------------------------------------------------------------------
		// Style de cellule titre centré
		// -----------------------------------------------------------------------------------------------------
		CellStyle styleTitle = workbook.createCellStyle();
		styleTitle.setAlignment(HorizontalAlignment.CENTER);
		styleTitle.setFont(fontTitle);
		styleTitle.setShrinkToFit(true);
		// -----------------------------------------------------------------------------------------------------
		// Style de cellule texte centré
		// -----------------------------------------------------------------------------------------------------
		CellStyle styleCenter = workbook.createCellStyle();
		styleCenter.setAlignment(HorizontalAlignment.CENTER);
		styleCenter.setFont(fontCenter);
		// -----------------------------------------------------------------------------------------------------
		// Assemblage des différentes composantes d'une feuille 
		// -----------------------------------------------------------------------------------------------------
		// Création d'1 + 1 + 1 + 1 , soit 4 lignes pour les infos en haut
		Row row2 = sheet.createRow(1);
		Row row3 = sheet.createRow(2);
		Row row4 = sheet.createRow(3);
		Row row5 = sheet.createRow(4);
		// Numéro de feuille à droite
		Cell cellFeuille = row2.createCell(COLUMN_INFO);
		// The number is always printed, whatever kind of sheet it is.
		cellFeuille.setCellValue("N° " + feuille.getNumero());
		cellFeuille.setCellStyle(styleTitle);
		// Informations de séquence
		if (feuille.getRotation() != null) {
			// Informations de rotation à droite lig5
			Cell cellRotation = row5.createCell(COLUMN_INFO);
			// Orders are zero-based and shown one-based: order 0 prints "Rotation 1".
			cellRotation.setCellValue("Rotation " + (feuille.getRotation().getOrdre() + 1));
			cellRotation.setCellStyle(styleNormal);
			if (feuille.getRotation().getSubDivision() != null) {
				// Informations de subdivision à droite lig4
				Cell cellSubd = row4.createCell(COLUMN_INFO);
				cellSubd.setCellValue("Subdivision " + (feuille.getRotation().getSubDivision().getOrdre() + 1));
				cellSubd.setCellStyle(styleNormal);
				if (feuille.getRotation().getSubDivision().getSequence() != null) {
					// Informations de séquence à droite lig3
					Cell cellSeq = row3.createCell(COLUMN_INFO);
					// Sequence name followed by its start time through formatHeures, for example
					// "Matin 09h30".
					cellSeq.setCellValue(feuille.getRotation().getSubDivision().getSequence().getNom() 
							+ " " + formatHeures.format(feuille.getRotation().getSubDivision().getSequence().getDateDebut()));
					cellSeq.setCellStyle(styleNormal);
					if (feuille.getRotation().getSubDivision().getSequence().getPlateau() != null) {
						// Informations de plateau à gauche lig2
						Cell cellTitle = row2.createCell(COLUMN_TITLE);
						cellTitle.setCellValue(feuille.getRotation().getSubDivision().getSequence().getPlateau().getNom());
						cellTitle.setCellStyle(styleTitle);
					}
				}
			}
		} else if (feuille.getCategorie() != null) {
			// Libellé discipline à gauche lig2
			Cell cellDis = row2.createCell(COLUMN_TITLE);
			// A category sheet titles with its discipline label, so it needs a discipline set.
			cellDis.setCellValue(feuille.getDiscipline().getLibelle());
			cellDis.setCellStyle(styleTitle);
		}
		// Libellé compétition
		if (StringUtils.hasText(feuille.getEvenement().getLibelle())) {
			// Libellé événement à gauche lig3
			Cell cellLib = row3.createCell(COLUMN_TITLE);
			cellLib.setCellValue(feuille.getEvenement().getLibelle());
			cellLib.setCellStyle(styleBold);
		}
		// The apparatus label takes precedence over the category label in the same cell.
		if (feuille.getAppareil() != null) {
			// Informations de l'appareil à gauche lig4
			Cell cellApp = row4.createCell(COLUMN_TITLE);
			cellApp.setCellValue(feuille.getAppareil().getAppareil().getLibelle());
			cellApp.setCellStyle(styleBold);
		} else if (feuille.getCategorie() != null) {
			// Informations de la catégorie à gauche lig4
			Cell cellCat = row4.createCell(COLUMN_TITLE);
			cellCat.setCellValue(feuille.getCategorie().getLibelle());
			cellCat.setCellStyle(styleBold);
		} 
		// A grouping writes the same cell again; createCell on that index replaces whatever the
		// previous branch put there, so the grouping list wins.
		if (feuille.getRegroupement() != null) {
			// Informations des appareils du regroupement à gauche lig4
			Cell cellApp = row4.createCell(COLUMN_TITLE);
			StringBuilder lib = new StringBuilder("");
			for (Appareil app : feuille.getRegroupement().getAppareils()) {
				// ", " goes before every apparatus but the first, for example "Sol, Arçons,
				// Anneaux".
				if (StringUtils.hasText(lib.toString())) {
					lib.append(", ");
				}
				lib.append(app.getLibelle());
			}
			cellApp.setCellValue(lib.toString());
			cellApp.setCellStyle(styleBold);
		}
		// Informations du lieu
		if (StringUtils.hasText(feuille.getEvenement().getLieu())) {
			// Informations du lieu à gauche lig4
			Cell cellVille = row4.createCell(1);
			cellVille.setCellValue(feuille.getEvenement().getLieu().toUpperCase());
			cellVille.setCellStyle(styleBold);
		}
		// Date d'impression
		Cell cellDate = row5.createCell(1);
		// Print stamp of the export time, independent of the time stored by setPrint.
		cellDate.setCellValue(formatImpression.format(new Date()));
		cellDate.setCellStyle(styleCenter);
		// The place and date rows span columns 1–2, and the title rows span columns 5–8. The merge
		// on row index 5 covers a row this method leaves empty.
		sheet.addMergedRegion(new CellRangeAddress(3, 3, 1, 2));
		sheet.addMergedRegion(new CellRangeAddress(4, 4, 1, 2));
		sheet.addMergedRegion(new CellRangeAddress(1, 1, 5, COLUMN_INFO - 2));
		sheet.addMergedRegion(new CellRangeAddress(2, 2, 5, COLUMN_INFO - 2));
		sheet.addMergedRegion(new CellRangeAddress(3, 3, 5, COLUMN_INFO - 2));
		sheet.addMergedRegion(new CellRangeAddress(5, 5, 5, COLUMN_INFO - 2));
		// -----------------------------------------------------------------------------------------------------
		// Logo de l'appareil à la place la plus à droite
		// -----------------------------------------------------------------------------------------------------
		if (feuille.getAppareil() != null) {
			if (mapAppLogo.containsKey(feuille.getAppareil().getAppareil().getId())) {
				// create an anchor with upper left cell _and_ bottom right cell
				ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
				// Déplacer avec les cellules, sans redimensionner
				anchor.setAnchorType(AnchorType.MOVE_DONT_RESIZE);
				anchor.setCol1(COLUMN_INFO + 4);
				anchor.setRow1(1);
				anchor.setRow2(4);
				anchor.setCol2(COLUMN_INFO + 4);
				// Créer l'image à cette emplacement
				sheet.createDrawingPatriarch().createPicture(anchor, mapAppLogo.get(feuille.getAppareil().getAppareil().getId())).resize(1.0, 1.0);
				sheet.setColumnWidth(COLUMN_INFO + 4, COLUMN_WIDTH);
			}
		} else if (feuille.getRegroupement() != null && !CollectionUtils.isEmpty(feuille.getRegroupement().getAppareils())) {
			// Grouping logos sit side by side from column 14; col advances only for apparatus with
			// a loaded logo, so no gaps are left.
			int col = COLUMN_INFO + 4;
			for (Appareil ap : feuille.getRegroupement().getAppareils()) {
				if (mapAppLogo.containsKey(ap.getId())) {
					// create an anchor with upper left cell _and_ bottom right cell
					ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
					// Déplacer avec les cellules, sans redimensionner
					anchor.setAnchorType(AnchorType.MOVE_DONT_RESIZE);
					anchor.setCol1(col);
					anchor.setRow1(1);
					anchor.setRow2(4);
					anchor.setCol2(col);
					// Créer l'image à cette emplacement
					sheet.createDrawingPatriarch().createPicture(anchor, mapAppLogo.get(ap.getId())).resize(1.0, 1.0);
					sheet.setColumnWidth(col, COLUMN_WIDTH);
					col++;
				}
			}
		}
	}

	/**
	 * Sets the fixed widths of columns 0–2 (about 2, 6 and 35 characters) and the print setup, and
	 * anchors the main logo on columns 2–3, rows 1–3.
	 */
	private void initSheet(Workbook workbook, Sheet sheet, int pictureIndex, FeuilleDeMatch feuille) {
		// Largeur des trois premières colonnes
		sheet.setColumnWidth(0, 500);
		sheet.setColumnWidth(1, 1600);
		sheet.setColumnWidth(2, 9000);
		if (!CollectionUtils.isEmpty(feuille.getPassages())) {
			// Counts only passages that would be printed, using the same engagement test as
			// fillSheetData.
			List<Passage> tmp = feuille.getPassages().stream().filter(p -> p != null
					&& p.getParticipant() != null
					&& (p.getParticipant().getEngagementEns() != null
							|| p.getParticipant().getEngagementEqu() != null
							|| p.getParticipant().getEngagementIndiv() != null)).collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(tmp)) {
				// More than 13 printable passages prints portrait, for a taller page; 13 or fewer,
				// or none, prints landscape. Example: 14 passages gives portrait.
				if (tmp.size() > 13) {
					sheet.getPrintSetup().setLandscape(false);
				} else {
					sheet.getPrintSetup().setLandscape(true);
				}
				
			} else {
				sheet.getPrintSetup().setLandscape(true);
			}
		} else {
			sheet.getPrintSetup().setLandscape(true);
		}
		
		sheet.getPrintSetup().setPaperSize((short) 9);
		// Fit to one page wide; a fit height of 0 leaves the number of pages down free.
		sheet.getPrintSetup().setFitWidth((short) 1);
		sheet.getPrintSetup().setFitHeight((short) 0);
		// Prints without colour, as black and white.
		sheet.getPrintSetup().setNoColor(true);
		// Narrow margins and hidden gridlines so the borders set on cells are the only lines
		// shown.
		sheet.setAutobreaks(true);
		sheet.setFitToPage(true);
		sheet.setMargin(Sheet.TopMargin, 0.2);
		sheet.setMargin(Sheet.BottomMargin, 0.2);
		sheet.setMargin(Sheet.LeftMargin, 0.2);
		sheet.setMargin(Sheet.RightMargin, 0.2);
		sheet.setMargin(Sheet.HeaderMargin, 0.0);
		sheet.setMargin(Sheet.FooterMargin, 0.0);
		sheet.setDisplayGridlines(false);
		// -----------------------------------------------------------------------------------------------------
		// Ajouter le logo de la FFG en haut à gauche
		// -----------------------------------------------------------------------------------------------------
		// create an anchor with upper left cell _and_ bottom right cell
		ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
		// Ne pas bouger, ne pas redimensionner
		anchor.setAnchorType(AnchorType.DONT_MOVE_AND_RESIZE);
		anchor.setCol1(2);
		anchor.setRow1(1);
		anchor.setRow2(3);
		anchor.setCol2(3);
		// Créer l'image à cette emplacement
		sheet.createDrawingPatriarch().createPicture(anchor, pictureIndex).resize(0.45, 1.0);
	}

	/**
	 * Loads "/img/logo.png" from the classpath; on an IOException it logs and returns 0 as the
	 * picture index.
	 */
	private Integer prepareLogo(Workbook workbook) {
		InputStream is = getClass()
                .getResourceAsStream("/img/logo.png");
		// load an image
		int pictureIndex = 0;
		byte[] bytes;
		try {
			bytes = IOUtils.toByteArray(is);
			pictureIndex = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
			is.close();
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		return pictureIndex;
	}

	/**
	 * With no type, sheets are sorted by number only. APPAREIL sorts by apparatus id. REGROUPEMENT
	 * sorts by number, then groups sheets with the same participant set in order of first
	 * appearance. Example: sheet 1 {A,B}, sheet 2 {C}, sheet 3 {A,B} gives 1, 3, 2.
	 */
	private List<FeuilleDeMatch> orderFeuilles(List<FeuilleDeMatch> feuilles, TypeImpressionFeuille type) {
		if (type != null) {
			if (type.equals(TypeImpressionFeuille.APPAREIL)) {
				feuilles = feuilles.stream().sorted(Comparator.comparing(FeuilleDeMatch::getAppId)).collect(Collectors.toList());
			} else if (type.equals(TypeImpressionFeuille.REGROUPEMENT)) {
				LinkedHashMap<String, List<FeuilleDeMatch>> groupes = new LinkedHashMap<>();
				feuilles = feuilles.stream().sorted(Comparator.comparing(FeuilleDeMatch::getNumero)).collect(Collectors.toList());
				for (FeuilleDeMatch feuille : feuilles) {
					// Sheets share a key when they hold exactly the same participants, whatever
					// the passage order.
					String key = getEntitiesIds(feuille);
					if (groupes.containsKey(key)) {
						groupes.get(key).add(feuille);
					} else {
						List<FeuilleDeMatch> groupe = new ArrayList<>();
						groupe.add(feuille);
						groupes.put(key, groupe);
					}
				}
				// Rebuilt group by group; LinkedHashMap keeps the groups in the number order in
				// which they first appeared.
				feuilles = new ArrayList<>();
				for (List<FeuilleDeMatch> groupe : groupes.values()) {
					feuilles.addAll(groupe);
				}
			}
			// This sort runs for every non-null type, after the ordering above. List.sort is
			// stable. Two sheets that both have a rotation are compared only by plateau order, so
			// the earlier order survives inside a plateau. Sheets with a rotation come before those
			// without, which are compared by number, replacing the apparatus or grouping order for them.
			feuilles.sort((f1, f2) -> {
				if (f1.getRotation() != null && f2.getRotation() != null) {
					return f1.getRotation().getSubDivision().getSequence().getPlateau().getOrdre()
					.compareTo(f2.getRotation().getSubDivision().getSequence().getPlateau().getOrdre());
				} else if (f1.getRotation() != null || f2.getRotation() != null) {
					return f1.getRotation() != null ? -1 : 1;
				} else {
					return f1.getNumero().compareTo(f2.getNumero());
				}
			});
		} else {
			feuilles = feuilles.stream().sorted(Comparator.comparing(FeuilleDeMatch::getNumero)).collect(Collectors.toList());
		}
		return feuilles;
	}

	/**
	 * Builds the participant key: actor id for individuals, and the ensemble or team identifier
	 * otherwise. Duplicates are removed, the strings are sorted in descending order and joined
	 * with commas.
	 */
	private String getEntitiesIds(FeuilleDeMatch f1) {
		List<String> ids = new ArrayList<>();
		for (Passage p : f1.getPassages()) {
			if (p.getParticipant().getEngagementIndiv() != null) {
				String id = p.getParticipant().getEngagementIndiv().getActeur().getId().toString();
				if (!ids.contains(id)) {
					ids.add(id);
				}
			} else if (p.getParticipant().getEngagementEns() != null) {
				String id = p.getParticipant().getEngagementEns().getIdFFG().toString();
				if (!ids.contains(id)) {
					ids.add(id);
				}
			} else if (p.getParticipant().getEngagementEqu() != null) {
				String id = p.getParticipant().getEngagementEqu().getIdFFG().toString();
				if (!ids.contains(id)) {
					ids.add(id);
				}
			}
		}
		// The comparison is on strings, not numbers: ids 7 and 12 give "7,12" because "7" sorts
		// after "12".
		ids.sort((o1, o2) -> o2.compareTo(o1));
		return String.join(",", ids);
	}

	/**
	 * XSSFWorkbook writes the .xlsx format, matching the extension given to export files.
	 */
	private Workbook createWorkbook() {
		return new XSSFWorkbook();
	}

	/**
	 * Initialiser les map de paramètres pour chaque catégorie et appareil
	 * @param feuille feuille de match
	 * @param categories catégories repérées
	 * @param mapCatAppCorps map cat -> (app -> (corps / nb juges))
	 * @param mapCatCorpsCalc map cat -> (app -> corps calculé)
	 * @param mapCorpsHeader map corps -> nb juges
	 * @param listCorpsCalcHeader liste des corps calculés
	 * @param codesApps appareils participants à la feuille
	 */
	private void initMapsAndHeader(FeuilleDeMatch feuille,
			List<Categorie> categories,
			Map<Long, Map<Appareil, Map<Corps, Integer>>> mapCatAppCorps,
			Map<Long, Map<Long, MethodeNotationCorpsCalcule>> mapCatCorpsCalc,
			Map<Corps, Integer> mapCorpsHeader,
			List<MethodeNotationCorpsCalcule> listCorpsCalcHeader,
			List<Long> codesApps) {
		// Fills the maps in place. For each category, jury counts and calculated juries come first
		// from its scoring method, then from its own apparatus settings. mapCorpsHeader keeps the
		// largest judge count met for each jury across every category and apparatus.
		if (!CollectionUtils.isEmpty(categories) 
				&& !CollectionUtils.isEmpty(codesApps)) {
			for (Categorie cat : categories) {
				// 1/ alimenter méthode de notation
				Map<Appareil, Map<Corps, Integer>> mapAppCorps = new TreeMap<>();
				// Maps are registered before being filled, so a category whose method is missing
				// still has entries in both maps, possibly empty.
				mapCatAppCorps.put(cat.getId(), mapAppCorps);
				List<Long> appException = new ArrayList<>();
				Map<Long, MethodeNotationCorpsCalcule> catCorpsCalc = new TreeMap<>();
				mapCatCorpsCalc.put(cat.getId(), catCorpsCalc);
				// The scoring method is looked up by the category's method id together with the
				// event id.
				Optional<MethodeNotation> optMeth = methodeNotationRepository.findById(
						new MethodeNotationId(cat.getIdMethodeNotation(), feuille.getEvenement().getId()));
				if (optMeth.isPresent()) {
					MethodeNotationModele methodeModele = (MethodeNotationModele) optMeth.get();
					// Apparatus exceptions are used when at least one concerns an apparatus of
					// this sheet. Otherwise only the default passage method's calculated juries
					// are taken, and jury counts then come only from the category settings below.
					if (!CollectionUtils.isEmpty(methodeModele.getListExceptionsAppareil())
							&& methodeModele.getListExceptionsAppareil().stream()
							.anyMatch(ea1 -> codesApps.contains(ea1.getAppareil().getId()))) {
						for (ExceptionAppareil ea : methodeModele.getListExceptionsAppareil()) {
							if (codesApps.contains(ea.getAppareil().getId())) {
								if (ea.getMethodeNotationAppareil() != null) {
									if (!CollectionUtils.isEmpty(ea.getMethodeNotationAppareil().getListeMethodeAppareilPassage())) {
										// distinct keeps each passage method once even when
										// several passage entries point to it.
										List<MethodeNotationPassage> uniques = ea.getMethodeNotationAppareil().getListeMethodeAppareilPassage().stream()
												.map(MethodeAppareilPassage::getMethodeNotationPassage).distinct().collect(Collectors.toList());
										for (MethodeNotationPassage methPass : uniques) {
											// Only the first passage method processed for an
											// apparatus supplies its jury counts; later ones still
											// add their calculated juries.
											if (!appException.contains(ea.getAppareil().getId())) {
												appException.add(ea.getAppareil().getId());
												if (!CollectionUtils.isEmpty(methPass.getListeMethodeCorpsJury())) {
													Map<Corps, Integer> mapCorps = new TreeMap<>();
													for (MethodeNotationCorpsJury methCorps : methPass.getListeMethodeCorpsJury()) {
														mapCorps.put(methCorps.getTypeCorps(), methCorps.getNbJugeDefaut());
														if (mapCorpsHeader.containsKey(methCorps.getTypeCorps())) {
															// Header counts only grow: 2 judges for D in one
															// category and 4 in another give 4 D columns for
															// everyone.
															if (mapCorpsHeader.get(methCorps.getTypeCorps()) < methCorps.getNbJugeDefaut()) {
																mapCorpsHeader.put(methCorps.getTypeCorps(), methCorps.getNbJugeDefaut());
															}
														} else {
															mapCorpsHeader.put(methCorps.getTypeCorps(), methCorps.getNbJugeDefaut());
														}
													}
													mapAppCorps.put(ea.getAppareil(), mapCorps);
												}
											}
											for (MethodeNotationCorpsCalcule calcul : methPass.getListeCorpsCalcule()) {
												// A calculated jury already listed, even by an
												// earlier category, is not recorded again in this
												// category's map.
												if (!listCorpsCalcHeader.contains(calcul)) {
													// Keyed by apparatus id; a later calculated jury for
													// the same apparatus replaces the earlier one.
													catCorpsCalc.put(ea.getAppareil().getId(), calcul);
													listCorpsCalcHeader.add(calcul);
												}
											}
										}
									}
								}
							}
						}
					} else if (methodeModele.getMethodePassageDefaut() != null 
							&& !CollectionUtils.isEmpty(methodeModele.getMethodePassageDefaut().getListeCorpsCalcule())) {
						//  appareils non trouvés, recherche corp juges "default"
						for (MethodeNotationCorpsCalcule calcul : methodeModele.getMethodePassageDefaut().getListeCorpsCalcule()) {
							if (!listCorpsCalcHeader.contains(calcul)) {
								// Key 0L marks a default calculated jury not tied to any
								// apparatus; fillSheetData opens only the matching column for it.
								catCorpsCalc.put(0L, calcul);
								listCorpsCalcHeader.add(calcul);
							}
						}
					}
				}
				// 2/ Paramètres appareils si existent
				if (!CollectionUtils.isEmpty(cat.getParametreAppareils())) {
					for (ParametreAppareil pa : cat.getParametreAppareils()) {
						// Settings for apparatus not on this sheet, or with no jury entries, are
						// ignored.
						if (!CollectionUtils.isEmpty(pa.getParametreCorps()) 
								&& codesApps.contains(pa.getAppareil().getId())) {
							Map<Corps, Integer> mapCorps = new TreeMap<>();
							for (ParametreCorps pc  : pa.getParametreCorps()) {
								mapCorps.put(pc.getTypeCorps(), pc.getNbJuges());
								if (mapCorpsHeader.containsKey(pc.getTypeCorps())) {
									if (mapCorpsHeader.get(pc.getTypeCorps()) < pc.getNbJuges()) {
										mapCorpsHeader.put(pc.getTypeCorps(), pc.getNbJuges());
									}
								} else {
									mapCorpsHeader.put(pc.getTypeCorps(), pc.getNbJuges());
								}
							}
							mapAppCorps.put(pa.getAppareil(), mapCorps);
						}
					}
				}
			}
		}
	}

}
