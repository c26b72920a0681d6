/*
 * Turns judges' marks into stored scores, and moves those scores between installations through
 * encrypted export files. Scoring runs bottom-up. calculateNotePassageFromMethodePassage builds
 * one NotePassage, with its NoteCorps and NoteJuge children, from the marks in an
 * ExecuteMethodeDto; the appareil and total levels then combine passage notes through the engines,
 * and checkAlerteRec walks the finished tree to attach alert messages. importNotes decrypts and
 * parses an ExportNotationDto, checks judge counts per corps, prunes local engagements that the
 * file no longer holds, and rebuilds engagements and notes through the generate*Note and build*
 * methods, sharing one judge cache and two HasNotesInfo flag holders across the run. export
 * gathers engagements and categories into the same DTO, which createFile encrypts to disk.
 */
package fr.zensato.scoregym.business.notation;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zensato.engine.business.NotationAppareilEngine;
import fr.zensato.engine.business.NotationCorpsCalculeEngine;
import fr.zensato.engine.business.NotationCorpsJuryEngine;
import fr.zensato.engine.business.NotationModeleEngine;
import fr.zensato.engine.business.NotationPassageEngine;
import fr.zensato.engine.business.NotationSousTotalCorpsEngine;
import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.model.AlerteBean;
import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.CorpsBean;
import fr.zensato.engine.model.MethodeNotationAppareilBean;
import fr.zensato.engine.model.MethodeNotationCorpsCalculeBean;
import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.engine.model.MethodeNotationPassageBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.scoregym.business.AbstractBusiness;
import fr.zensato.scoregym.business.CategorieBusiness;
import fr.zensato.scoregym.dto.ImportStatus;
import fr.zensato.scoregym.dto.local.ActeurLocalDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.dto.local.DossardLocalDto;
import fr.zensato.scoregym.dto.local.EntiteDto;
import fr.zensato.scoregym.dto.local.ExecuteMethodeDto;
import fr.zensato.scoregym.dto.local.ImportNoteStatus;
import fr.zensato.scoregym.dto.local.MessageAlerteDto;
import fr.zensato.scoregym.dto.local.NoteAppareilDto;
import fr.zensato.scoregym.dto.local.NoteCorpsDto;
import fr.zensato.scoregym.dto.local.NoteDto;
import fr.zensato.scoregym.dto.local.NoteElementDto;
import fr.zensato.scoregym.dto.local.NoteJugeDto;
import fr.zensato.scoregym.dto.local.NotePassageDto;
import fr.zensato.scoregym.dto.local.NoteTotaleDto;
import fr.zensato.scoregym.dto.local.NoteTotaleElementDto;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.dto.local.ParametreCorpsDto;
import fr.zensato.scoregym.dto.local.PlageValeursNotesElementDto;
import fr.zensato.scoregym.dto.local.export.CategorieExportDto;
import fr.zensato.scoregym.dto.local.export.EngagementEnsembleExportDto;
import fr.zensato.scoregym.dto.local.export.EngagementEquipeExportDto;
import fr.zensato.scoregym.dto.local.export.EngagementIndividuelExportDto;
import fr.zensato.scoregym.dto.local.export.EntiteMultiFormatExportDto;
import fr.zensato.scoregym.dto.local.export.ExportNotationDto;
import fr.zensato.scoregym.dto.local.export.ParticipantExportDto;
import fr.zensato.scoregym.dto.local.notation.CategorieNotationDto;
import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;
import fr.zensato.scoregym.enumeration.CorpsTypeCode;
import fr.zensato.scoregym.enumeration.TypeAlerte;
import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.Acteur;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Club;
import fr.zensato.scoregym.model.CoeffHF;
import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.Dossard;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.EntiteMultiFormat;
import fr.zensato.scoregym.model.Evenement;
import fr.zensato.scoregym.model.Juge;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.model.RegroupementAppareil;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsOrdre;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;
import fr.zensato.scoregym.model.note.Note;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NoteElement;
import fr.zensato.scoregym.model.note.NoteJuge;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotale;
import fr.zensato.scoregym.model.note.NoteTotaleElement;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.Passage;
import fr.zensato.scoregym.model.ordo.Regroupement;
import fr.zensato.scoregym.model.ordo.Rotation;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.repository.CategorieRepository;
import fr.zensato.scoregym.repository.CoeffHFRepository;
import fr.zensato.scoregym.repository.EngagementEnsembleRepository;
import fr.zensato.scoregym.repository.EngagementEquipeRepository;
import fr.zensato.scoregym.repository.EngagementIndividuelRepository;
import fr.zensato.scoregym.repository.EntiteMultiFormatRepository;
import fr.zensato.scoregym.repository.JugeRepository;
import fr.zensato.scoregym.repository.ParametreAppareilRepository;
import fr.zensato.scoregym.repository.ordo.RotationRepository;
import fr.zensato.scoregym.utils.CryptoFileUtils;
import fr.zensato.scoregym.utils.engine.mapper.AlerteMessageMapper;
import fr.zensato.scoregym.utils.engine.mapper.MethodeNotationMapper;
import fr.zensato.scoregym.utils.engine.mapper.NoteAppareilMapper;
import fr.zensato.scoregym.utils.engine.mapper.NoteCorpsMapper;
import fr.zensato.scoregym.utils.engine.mapper.NoteDepartLocalDtoMapper;
import fr.zensato.scoregym.utils.engine.mapper.NotePassageMapper;
import fr.zensato.scoregym.utils.engine.mapper.NoteTotaleMapper;
import fr.zensato.scoregym.utils.engine.service.MethodeNotationAppareilBeanMapperService;
import fr.zensato.scoregym.utils.engine.service.MethodeNotationCorpsCalculeBeanMapperService;
import fr.zensato.scoregym.utils.engine.service.MethodeNotationCorpsJuryBeanMapperService;
import fr.zensato.scoregym.utils.engine.service.MethodeNotationPassageBeanMapperService;

import jakarta.transaction.Transactional;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.text.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.env.Environment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionInterceptor;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@Transactional
@Slf4j
public class NotationBusiness extends AbstractBusiness {

	/**
	 * Each engine takes lists of NoteBean and returns one NoteBean. The corps-jury engine scores
	 * one corps from judge marks, and the computed-corps engine derives a corps from marks and
	 * other corps. The passage engine combines corps into a passage, the appareil and sub-total
	 * engines combine passages, and the modele engine produces the total and runs the alert rules.
	 */
	@Autowired
	private NotationCorpsJuryEngine notationCorpsJuryEngine;

	@Autowired
	private NotationCorpsCalculeEngine notationCorpsCalculeEngine;

	@Autowired
	private NotationPassageEngine notationPassageEngine;

	@Autowired
	private NotationAppareilEngine notationAppareilEngine;

	@Autowired
	private NotationSousTotalCorpsEngine notationSousTotalCorpsEngine;

	@Autowired
	private NotationModeleEngine notationModeleEngine;

	/**
	 * Supplies the stored total note of one engagement, as a NoteTotaleDto, for
	 * findNotesTotalesByCategory.
	 */
	@Autowired
	private JugeArbitreBusiness jugeArbitreBusiness;

	@Autowired
	private EngagementIndividuelRepository engagementIndividuelRepository;

	@Autowired
	private EngagementEnsembleRepository engagementEnsembleRepository;

	@Autowired
	private EntiteMultiFormatRepository entiteMultiFormatRepository;

	@Autowired
	private CoeffHFRepository coeffRepository;

	@Autowired
	private ParametreAppareilRepository parametreAppareilRepository;

	@Autowired
	private EngagementEquipeRepository engagementEquipeRepository;

	@Autowired
	private PassageBusiness passageBusiness;

	/**
	 * Decrypts the bytes handed to importNotes and encrypts the JSON written by createFile.
	 */
	@Autowired
	private CryptoFileUtils crypto;

	/**
	 * Used on the import path to find categories by FFG id, competition and event. The scoring
	 * paths use the categorieRepository inherited from AbstractBusiness.
	 */
	@Autowired
	private CategorieRepository categoryRepository;

	/**
	 * Read and written by checkNoteJuges and createJuge when notes are saved, and by
	 * createNoteJuge during imports, so that judge notes point at stored Juge rows.
	 */
	@Autowired
	protected JugeRepository jugeRepository;

	@Autowired
	protected RotationRepository rotationRepository;

	/**
	 * Mappers that turn persisted method entities into engine beans, and turn engine result beans
	 * back into note entities.
	 */
	@Autowired
	protected MethodeNotationCorpsJuryBeanMapperService methodeNotationCorpsJuryBeanMapper;

	@Autowired
	protected AlerteMessageMapper alerteMessageBeanToAlerteMessageMapper;

	@Autowired
	protected MethodeNotationPassageBeanMapperService methodeNotationPassageBeanMapper;

	@Autowired
	protected MethodeNotationAppareilBeanMapperService methodeNotationAppareilBeanMapper;

	@Autowired
	protected NoteDepartLocalDtoMapper noteDepartBeanToNoteDepartLocalDtoMapper;

	@Autowired
	protected NoteCorpsMapper noteBeanToNoteCorpsMapper;

	@Autowired
	protected NotePassageMapper noteBeanToNotePassageMapper;

	@Autowired
	protected NoteAppareilMapper noteBeanToNoteAppareilMapper;

	@Autowired
	protected MethodeNotationMapper methodeNotationModeleBeanToMethodeNotationMapper;

	@Autowired
	protected NoteTotaleMapper noteBeanToNoteTotaleMapper;

	@Autowired
	protected MethodeNotationCorpsCalculeBeanMapperService methodeNotationCorpsCalculeBeanMapper;

	/**
	 * Message keys passed to exceptionFactory rather than literal texts.
	 */
	private static final String METHODE_NOT_FOUND = "error.methode.notfound";

	private static final String ENGAGE_NOT_FOUND = "error.engage.notfound";

	@Autowired
	private Environment env;

	@Autowired
	private CategorieBusiness categorieBusiness;

	/**
	 * Set only when templates.folder has text; createFile builds the export path from it.
	 */
	private String exportFolder;

	private SimpleDateFormat formatHeures = new SimpleDateFormat("HH'h'mm");

	/**
	 * Receives templates.folder through constructor injection, so the folder is created when the
	 * bean is built, before any export runs.
	 */
	public NotationBusiness(@Value("${templates.folder}") final String folder) {
		// Pins the hour formatter to GMT, so its output does not depend on the server's default
		// time zone.
		this.formatHeures.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (StringUtils.hasText(folder)) {
			File templateFolder = new File(folder);
			if (!templateFolder.exists()) {
				// mkdir creates only the last level of the path.
				templateFolder.mkdir();
			}
			this.exportFolder = folder;
		}
	}

	/**
	 * Computes one passage note without persisting anything. isSaving is false, so judges are not
	 * resolved and a PENALITE alert does not raise an error. The category is resolved from the
	 * engagement and its FFG model method is loaded. The penalty is then subtracted with a floor
	 * at zero, and alert messages are attached to the returned note tree before it is wrapped in a
	 * DTO.
	 */
	public NotePassageDto calculateNote(ExecuteMethodeDto dto) throws GenericException {
		Categorie cat = findCategorieByEntite(dto.getPassage().getEntite());

		// A category whose method id has no model method for its event stops here with
		// error.methode.notfound.
		Optional<MethodeNotation> optionalMethode = methodeNotationRepository
				.findMethodeModelByIdFFGAndEvenement(cat.getIdMethodeNotation(), cat.getEvenement().getId());

		if (!optionalMethode.isPresent()) {
			throw exceptionFactory.createBusinessException(METHODE_NOT_FOUND);
		}

		// This must run before the passage is computed. calculateNotePassageFromMethodePassage
		// reads dto.getCategorie() for the coefficient based on actor counts and for the corps
		// cap, and skips both when it is null.
		dto.setCategorie(new CategorieNotationDto(cat));

		MethodeNotation methodeNotation = optionalMethode.get();

		NotePassage notePassage = calculateNotePassageFromMethodeModel(dto, methodeNotation, false);

		// Penalty with a floor at zero. Example: 8.500 minus 1.0 gives 7.500 with scale 3, since
		// BigDecimal keeps the larger scale. For 0.4 minus 1.0 the result would be negative, so
		// the value becomes 0 with scale 0.
		if (dto.getPenalitePassage() != null) {
			if (notePassage.getValeur().subtract(dto.getPenalitePassage()).compareTo(BigDecimal.ZERO) < 0) {
				notePassage.setValeur(new BigDecimal(0));
				notePassage.setScale(0);
			} else {
				BigDecimal result = notePassage.getValeur().subtract(dto.getPenalitePassage());
				notePassage.setValeur(result);
				notePassage.setScale(result.scale());
			}
		}

		// Collects every alert attached during the recursion, so the same AlerteMessageBean is not
		// attached at two levels; the list is not read after the call.
		List<AlerteMessageBean> alertesBean = new ArrayList<AlerteMessageBean>();
		// Category bounds are passed in the order minima corps, maxima corps, minima total, maxima
		// total. checkAlerte packs them unchanged into the engine's array.
		this.checkAlerteRec(methodeNotation, notePassage, alertesBean,
				cat.getMinimaCorps(), cat.getMaximaCorps(), cat.getMinimaTotal(), cat.getMaximaTotal(),
				new ArrayList<NoteBean>());

		return new NotePassageDto(notePassage);
	}

	/**
	 * Builds a total note from appareil notes that are already computed. The model method is
	 * mapped to its engine bean, and calculateNoteFinal combines the appareil values, each flagged
	 * as noted when it has a value. The appareil notes, dossard and position are then copied onto
	 * the result; nothing is saved here.
	 */
	public NoteTotale calculateNoteTotaleFromMethodeModel(ExecuteMethodeDto dto,
			MethodeNotation methodeNotation, List<NoteAppareil> notes) throws GenericException {

		MethodeNotationModeleBean methodeModelBean = methodeNotationModeleBeanToMethodeNotationMapper
				.toMethodeNotationModeleBean(methodeNotation);
		NoteBean noteTotalBean = notationModeleEngine.calculateNoteFinal(
				noteBeanFromNoteAppareil(notes), methodeModelBean.getId());

		NoteTotale noteTotal = noteBeanToNoteTotaleMapper.toNoteTotale(noteTotalBean);

		noteTotal.setNotesAppareil(notes);

		noteTotal.setDossart(dto.getPassage().getEntite().getDossard());
		noteTotal.setPosition(dto.getPassage().getEntite().getPosition());

		Categorie categorie = new Categorie();
		categorie.setId(dto.getPassage().getEntite().getCategorie().getId());

		return noteTotal;
	}

	/**
	 * Chooses how an appareil note is derived from its passage notes. When the model method lists
	 * an exception whose appareil abbreviation equals the passage's appareil code, the first such
	 * exception's appareil method runs in the engine and per-corps sub-totals are added. Otherwise
	 * the passage values are simply summed. Both branches then receive the same identifying
	 * fields.
	 */
	public NoteAppareil calculateNoteAppareilFromMethodeModel(ExecuteMethodeDto dto,
			MethodeNotation methodeNotation, List<NotePassage> notes) throws GenericException {

		NoteAppareil noteAppareil;
		List<ExceptionAppareil> exceptions = ((MethodeNotationModele) methodeNotation).getListExceptionsAppareil();

		if (!CollectionUtils.isEmpty(exceptions)) {
			final Optional<ExceptionAppareil> matchException = exceptions.stream()
					.filter(e -> e.getAppareil().getAbbreviation().equals(dto.getPassage().getCodeAppareil()))
					.findFirst();

			if (matchException.isPresent()) {
				MethodeNotationAppareil methodeAppareil = matchException.get().getMethodeNotationAppareil();
				MethodeNotationAppareilBean methodeAppareilBean = methodeNotationAppareilBeanMapper
						.fromMethodeNotationAppareil(methodeAppareil);
				ParametreAppareil param = parametreAppareilRepository.findByCategorieIdAndAppareilId(
						dto.getPassage().getEntite().getCategorie().getId(), dto.getPassage().getIdAppareil());

				// 1 when the category's competFinale flag is true, else 0. It reaches the engines
				// as the third integer parameter.
				Integer isQualificationSaut = dto.getPassage().getEntite().getCategorie()
						.getCompetFinale().booleanValue() ? 1 : 0;

				// The engine parameters are, in order: the configured number of passages for this
				// appareil and category, the number of passage notes actually supplied, and the
				// qualification flag. Example: two configured passages with one already scored
				// gives {2, 1, flag}.
				NoteBean noteAppareilBean = notationAppareilEngine.executeAlgorithm(noteBeanFromNotePassage(notes),
						methodeAppareilBean, new Integer[] { param.getNbPassage(), notes.size(), isQualificationSaut });

				noteAppareil = noteBeanToNoteAppareilMapper.toNoteAppareil(noteAppareilBean);
				// The scale is taken from the engine result, so the display precision follows the
				// value the engine produced.
				noteAppareil.setScale(noteAppareil.getValeur().scale());

				this.calculateSousTotalByCorps(noteAppareil, dto, methodeAppareilBean, notes, param, isQualificationSaut);

			} else {
				noteAppareil = this.calculateNoteAppareilByAddition(dto, notes);
			}
		} else {
			noteAppareil = this.calculateNoteAppareilByAddition(dto, notes);
		}

		noteAppareil.setDossart(dto.getPassage().getEntite().getDossard());
		noteAppareil.setIdAppareil(dto.getPassage().getIdAppareil());
		noteAppareil.setPosition(dto.getPassage().getEntite().getPosition());

		Categorie categorie = new Categorie();
		categorie.setId(dto.getPassage().getEntite().getCategorie().getId());
		noteAppareil.setNotesPassage(notes);

		return noteAppareil;
	}

	/**
	 * Adds one sub-total per corps to an appareil note computed by the engine. Corps notes from
	 * all passages are grouped by corpId. For each group, a list of per-corps passage notes
	 * carrying that corps' values is built, and the sub-total engine receives both the real
	 * passage notes and this list. Example: two passages, each with corps 5 and 6, give two groups
	 * of two values and two sub-totals. Sub-totals follow HashMap key order, which is unspecified.
	 */
	public void calculateSousTotalByCorps(NoteAppareil noteAppareil, ExecuteMethodeDto dto,
			MethodeNotationAppareilBean methodeAppareilBean, List<NotePassage> notes, ParametreAppareil param,
			Integer isQualificationSaut) throws GenericException {

		Map<Long, List<NoteCorps>> mapCorpsNotes = new HashMap<>();
		if (!CollectionUtils.isEmpty(notes)) {
			for (NotePassage note : notes) {
				if (!CollectionUtils.isEmpty(note.getNotesCorps())) {
					for (NoteCorps noteCorps : note.getNotesCorps()) {
						if (!mapCorpsNotes.containsKey(noteCorps.getCorpId())) {
							mapCorpsNotes.put(noteCorps.getCorpId(), new ArrayList<NoteCorps>());
						}
						mapCorpsNotes.get(noteCorps.getCorpId()).add(noteCorps);
					}
				}
			}
		}

		Set<Long> corps = mapCorpsNotes.keySet();
		// Replaces any sub-totals from an earlier calculation instead of appending to them.
		noteAppareil.setNotesSousTotal(new ArrayList<NoteAppareil>());
		for (Long corp : corps) {

			List<NoteCorps> notesCorps = mapCorpsNotes.get(corp);
			List<NotePassage> listNotesPassages = new ArrayList<>();

			for (NoteCorps note : notesCorps) {

				// Each built NotePassage holds one corps value, but keeps the source passage's
				// index and indice so the engine can still tell passages apart.
				NotePassage notePass = new NotePassage();
				notePass.setPassageIndex(note.getNotePassage().getPassageIndex());
				notePass.setIndiceInconnue(note.getNotePassage().getIndiceInconnue());
				notePass.setCorpId(corp);
				notePass.setValeur(note.getValeur());
				notePass.setScale(note.getScale());

				listNotesPassages.add(notePass);

			}

			// Unlike the appareil call, the second parameter slot here holds the current passage
			// index, not the number of passage notes.
			NoteBean noteAppareilBean = notationSousTotalCorpsEngine.executeAlgorithm(
					noteBeanFromNotePassage(notes), noteBeanFromNotePassage(listNotesPassages), methodeAppareilBean,
					new Integer[] { param.getNbPassage(), dto.getPassage().getIndex(), isQualificationSaut });

			NoteAppareil noteSousTotal = noteBeanToNoteAppareilMapper.toNoteAppareil(noteAppareilBean);
			noteSousTotal.setCorpId(corp);
			// Index 0 exists because a group list is created only when its first corps note
			// arrives.
			noteSousTotal.setIdCorps(notesCorps.get(0).getCorps().getId());
			noteSousTotal.setCorpsCalculeName(notesCorps.get(0).getCorpsCalculeName());
			noteSousTotal.setNoteApp(noteAppareil);
			noteAppareil.getNotesSousTotal().add(noteSousTotal);
		}

	}

	/**
	 * Sums passage values into an appareil note without any engine. Example: 13.200 and 12.800
	 * give 26.000. The scale is that of the last passage in the list, and an empty list gives 0
	 * with scale 0. The appareil id is stored as indiceInconnue.
	 */
	public NoteAppareil calculateNoteAppareilByAddition(ExecuteMethodeDto dto, List<NotePassage> notes) {
		NoteAppareil noteAppareil = new NoteAppareil();
		BigDecimal result = BigDecimal.valueOf(0);
		Integer scale = 0;

		for (NotePassage note : notes) {
			result = result.add(note.getValeur());
			scale = note.getScale();
		}

		noteAppareil.setValeur(result);
		noteAppareil.setIndiceInconnue(dto.getPassage().getIdAppareil());
		noteAppareil.setScale(scale);

		return noteAppareil;
	}

	/**
	 * Calcul de note de passage à partir d'une méthode de modele qui contient ou
	 * non les exceptions appareils
	 *
	 * @param dto
	 * @param methodeNotation
	 * @param isSaving
	 * @return
	 * @throws GenericException
	 */
	public NotePassage calculateNotePassageFromMethodeModel(ExecuteMethodeDto dto,
			MethodeNotation methodeNotation, boolean isSaving) throws GenericException {

		// Pour unifier les cas où une exception appareil est vide ou non, on récupère
		// la méthode de passage à partir
		// du passage même s'il n'y a pas d'exception

		NotePassage notePassage = this.calculateNotePassageFromMethodePassage(dto,
				this.getMethodeNotationPassageFromPassage(dto.getPassage(), methodeNotation), isSaving);
		// On the saving path only, judges without a stored id are resolved or created first. The
		// penalty is then recorded on the note and subtracted with a floor at zero. Unlike
		// calculateNote, the scale is left as produced by the engine. Example: 9.0 with a penalty
		// of 0.5 becomes 8.5, and with a penalty of 10 it becomes 0.
		if (isSaving) {
			this.checkNoteJuges(notePassage, dto.getEventId());
			if (dto.getPenalitePassage() != null) {
				notePassage.setPenalite(dto.getPenalitePassage());
				if (notePassage.getValeur().subtract(dto.getPenalitePassage()).compareTo(BigDecimal.ZERO) < 0) {
					notePassage.setValeur(new BigDecimal(0));
				} else {
					notePassage.setValeur(notePassage.getValeur().subtract(dto.getPenalitePassage()));
				}
			}

			// A null pending flag leaves estEnAttente as the mapper produced it, so only an
			// explicit true or false from the client changes it.
			if (dto.getPassage().getIsPending() != null) {
				notePassage.setEstEnAttente(dto.getPassage().getIsPending());
			}
		}

		return notePassage;
	}

	/**
	 * Vérifie récursivement les alertes d'une note et de ses notes filles, en
	 * accumulant les NoteBean des notes filles dans une liste afin que les algos
	 * d'alerte puissent s'exécuter sur l'ensemble de ces notes.
	 *
	 * @param methodeNotation
	 * @param note
	 * @param alertesBean
	 * @param minimaCoprs
	 * @param maximaCorps
	 * @param minimaTotal
	 * @param maximaTotal
	 * @param notes
	 * @throws GenericException
	 */
	public void checkAlerteRec(MethodeNotation methodeNotation, Note note,
			List<AlerteMessageBean> alertesBean,
			BigDecimal minimaCoprs,
			BigDecimal maximaCorps,
			BigDecimal minimaTotal,
			BigDecimal maximaTotal,
			List<NoteBean> notes) throws GenericException {

		// Only a total note sets noteFinal. At the appareil, passage and corps levels, the alert
		// rules receive null for it.
		BigDecimal noteFinal = null;

		// Children are checked before their parent, and each child's bean is appended after its
		// own check. The shared notes list therefore grows across siblings: a later appareil sees
		// the beans of earlier appareils and of their passages and corps.
		if (note instanceof NoteTotale) {
			for (NoteAppareil noteAppareil : ((NoteTotale) note).getNotesAppareil()) {
				this.checkAlerteRec(methodeNotation, noteAppareil, alertesBean, minimaCoprs, maximaCorps,
						minimaTotal, maximaTotal, notes);
				notes.add(noteToNoteBean(noteAppareil));
			}
			noteFinal = note.getValeur();
		}

		if (note instanceof NoteAppareil) {
			for (NotePassage notePassage : ((NoteAppareil) note).getNotesPassage()) {
				this.checkAlerteRec(methodeNotation, notePassage, alertesBean, minimaCoprs, maximaCorps,
						minimaTotal, maximaTotal, notes);
				notes.add(noteToNoteBean(notePassage));
			}
		}

		if (note instanceof NotePassage) {
			for (NoteCorps noteCorps : ((NotePassage) note).getNotesCorps()) {
				this.checkAlerteRec(methodeNotation, noteCorps, alertesBean, minimaCoprs, maximaCorps,
						minimaTotal, maximaTotal, notes);
				notes.add(noteToNoteBean(noteCorps));
			}
		}

		// The current note joins the list last, so its alert rules see it together with every
		// descendant already visited.
		notes.add(noteToNoteBean(note));

		List<AlerteMessageBean> tempAlertesBean = this.checkAlerte(methodeNotation, notes, noteFinal, minimaCoprs,
				maximaCorps, minimaTotal, maximaTotal);
		// GENERIC alerts are removed before new ones are added, so recomputing a note replaces
		// them instead of stacking copies; alerts of other types stay on the note.
		note.getAlertes().removeIf(a -> a.getType().equals(TypeAlerte.GENERIC));

		// alertesBean is shared by the whole recursion. An alert already attached lower in the
		// tree is therefore not attached again higher up; the check relies on
		// AlerteMessageBean.equals.
		for (AlerteMessageBean alerteMessageBean : tempAlertesBean) {
			if (!alertesBean.contains(alerteMessageBean)) {
				note.getAlertes().add(this.alerteMessageBeanToAlerteMessageMapper.toEntity(alerteMessageBean));
				alertesBean.add(alerteMessageBean);
			}
		}

	}

	/**
	 * Maps the model method to its engine bean on each call, and replaces a null alert list with
	 * an empty one before performAlerte.
	 */
	private List<AlerteMessageBean> checkAlerte(MethodeNotation methodeNotation, List<NoteBean> notes,
			BigDecimal noteFinal, BigDecimal minimaCoprs, BigDecimal maximaCorps, BigDecimal minimaTotal, BigDecimal maximaTotal) throws GenericException {

		MethodeNotationModeleBean methodeNotationBean = methodeNotationModeleBeanToMethodeNotationMapper
				.toMethodeNotationModeleBean(methodeNotation);
		if (methodeNotationBean.getAlertes() == null) {
			methodeNotationBean.setAlertes(new ArrayList<AlerteBean>());
		}

		return notationModeleEngine.performAlerte(notes, methodeNotationBean, noteFinal,
				new BigDecimal[] { minimaCoprs, maximaCorps, minimaTotal, maximaTotal });
	}

	/**
	 * Récupération de la méthode de passage concernée pour un passage donné à
	 * partir d'une méthode de modèle. On vérifie d'abord si l'appareil du passage
	 * est défini dans une exception au niveau de la méthode Si oui, on récupère
	 * dans cette exception la méthode de passage qui correspond à l'index du
	 * passage <br>
	 * sinon on prend simplement la méthode de passage par défaut
	 *
	 * @param dto
	 * @param methodeNotation
	 * @return
	 * @throws GenericException
	 */
	public MethodeNotationPassage getMethodeNotationPassageFromPassage(
			PassageLocalDto dto, MethodeNotation methodeNotation) throws GenericException {

		// The exception lookup uses the passage's appareil code, the model method id and the
		// method's event. Example: for an appareil that has an exception and a passage of index 2,
		// the link whose position is 2 supplies the passage method.
		Optional<MethodeNotation> optAppareil = methodeNotationRepository.findMethodeExceptionAppareil(
				dto.getCodeAppareil(), methodeNotation.getId(), methodeNotation.getEventId());

		if (optAppareil.isPresent()) {

			MethodeNotationAppareil methodeAppareil = (MethodeNotationAppareil) optAppareil
					.get();
			MethodeAppareilPassage lienAppareilPassage = this.getMethodeAppareilPassageByIndex(methodeAppareil,
					dto.getIndex());

			if (lienAppareilPassage == null) {
				throw exceptionFactory.createBusinessException("error.methode.passage.notfound");
			}

			return lienAppareilPassage.getMethodeNotationPassage();
		} else {

			// Without an exception, the model's default passage method is used. It is expected to
			// exist, since Optional.get throws NoSuchElementException when it is absent.
			Optional<MethodeNotation> optPassage = methodeNotationRepository
					.findMethodePassageDefault(methodeNotation.getId(), methodeNotation.getEventId());
			return (MethodeNotationPassage) optPassage.get();
		}
	}

	/**
	 * Returns the first link whose position equals the passage index, or null when none does; the
	 * caller turns null into error.methode.passage.notfound.
	 */
	public MethodeAppareilPassage getMethodeAppareilPassageByIndex(MethodeNotationAppareil method, Integer index) {
		for (MethodeAppareilPassage currentMethod : method.getListeMethodeAppareilPassage()) {
			if (currentMethod.getPosition().equals(index)) {
				return currentMethod;
			}
		}
		return null;
	}

	/**
	 * Création de la note de passage à partir de notes juges et une méthode de
	 * passage
	 *
	 * @param methodePassage
	 * @return
	 * @throws GenericException
	 */
	public NotePassage calculateNotePassageFromMethodePassage(ExecuteMethodeDto dto,
			MethodeNotationPassage methodePassage, boolean isValidate) throws GenericException {

		// isValidate is true on the saving path, where a PENALITE alert from the jury engine
		// becomes an error. The passage bean is mapped once and used only by the passage engine at
		// the end.
		MethodeNotationPassageBean methodePassageBean = methodeNotationPassageBeanMapper
				.fromMethodeNotationPassage(methodePassage);
		// notesBeanCorps collects one result bean per corps for the passage engine. notesBean also
		// holds the judges' marks, so computed corps can use both the marks and the corps results.
		List<NoteBean> notesBeanCorps = new ArrayList<>();
		List<NoteCorps> notesCorps = new ArrayList<>();
		Integer dossart = dto.getPassage().getEntite().getDossard();
		Integer position = dto.getPassage().getEntite().getPosition();

		NoteBean noteBeanCorps = null;
		List<NoteBean> notesBean = new ArrayList<>();

		NoteCorps noteCorps;

		// One pass per jury corps of the passage method. Each pass adds exactly one NoteCorps,
		// either scored or zero.
		for (MethodeNotationCorpsJury methodeCorpJury : methodePassage.getListeMethodeCorpsJury()) {

			MethodeNotationCorpsJuryBean methodeCorps = methodeNotationCorpsJuryBeanMapper
					.fromMethodeNotationCorpsJury(methodeCorpJury);

			// When the passage has a starting value (noteDepart), it is mapped for each corps and
			// selects the engine overload below.
			NoteDepartBean noteDepart = null;
			if (dto.getPassage().getNoteDepart() != null) {
				noteDepart = noteDepartBeanToNoteDepartLocalDtoMapper
						.toNoteDepartBean(dto.getPassage().getNoteDepart());
			}

			// Calcul uniquement si une note existe et qu'elle n'est pas nulle
			if (dto.getPassage().getEntite().getNote() != null
					&& dto.getPassage().getEntite().getNote().getNoteNulleRaison() == null) {
				// Judge marks are filtered to this method's corps and tagged with the corps method
				// id through indiceInconnueCorpsCalculee.
				List<NoteBean> currentJugeNoteBean = noteBeanFromDto(dto.getNotes().stream()
						.filter(isSameCorps(methodeCorps.getTypeCorps())).collect(Collectors.toList()),
						methodeCorpJury.getId());
				notesBean.addAll(currentJugeNoteBean);
				// Element-by-element corps take their element count from the passage when it has
				// one; otherwise the method's own count stays.
				if (methodeCorps.isElementParElement() && dto.getPassage().getNbElement() != null) {
					methodeCorps.setNbElement(dto.getPassage().getNbElement());
				}

				if (noteDepart != null) {
					noteBeanCorps = notationCorpsJuryEngine.executeAlgorithm(currentJugeNoteBean, methodeCorps,
							noteDepart);
				} else {
					noteBeanCorps = notationCorpsJuryEngine.executeAlgorithm(currentJugeNoteBean, methodeCorps);
				}

				// Only on save, a PENALITE alert from the jury engine blocks the save with
				// error.notation.noteElement.penalite. A preview still returns the note.
				if (isValidate && !CollectionUtils.isEmpty(noteBeanCorps.getAlertes()) &&
						noteBeanCorps.getAlertes().stream().anyMatch(
								alerte -> alerte.getType().equals(fr.zensato.engine.model.TypeAlerte.PENALITE))) {
					throw exceptionFactory.createBusinessException("error.notation.noteElement.penalite");
				}

				// Prise en compte des coeffs HF si besoin
				CoeffHF coeff = null;
				// The coefficient applies only to ENS categories flagged coeffHF whose configured
				// corps is this one. Actors are counted by sexe "M" and "F". The coefficient found
				// for the event, discipline and those counts divides the corps value, and the
				// quotient is rounded down to the corps' decimal count. Example: 10 divided by 3
				// with 2 decimals gives 3.33.
				if (dto.getCategorie() != null && dto.getCategorie().getType().equals(TypeEngage.ENS)
						&& dto.getCategorie().isCoeffHF() && dto.getCategorie().getCorpsId() != null
						&& dto.getCategorie().getCorpsId().equals(methodeCorpJury.getTypeCorps().getId())) {
					Long nbHommes = dto.getPassage().getEntite().getActeurs().stream()
							.filter(a -> a.getSexe().equals("M")).count();
					Long nbFemmes = dto.getPassage().getEntite().getActeurs().stream()
							.filter(a -> a.getSexe().equals("F")).count();

					Optional<CoeffHF> optCoeff = coeffRepository.findCoeffHF(
							dto.getEventId(),
							dto.getCategorie().getDiscipline().getId(),
							nbHommes,
							nbFemmes);
					if (optCoeff.isPresent()) {
						coeff = optCoeff.get();
						noteBeanCorps.setValeur(noteBeanCorps.getValeur().divide(
								BigDecimal.valueOf(optCoeff.get().getValue().doubleValue()),
								methodeCorps.getNbDecimalNoteCorps(),
								RoundingMode.FLOOR));
					}
				}

				noteCorps = noteBeanToNoteCorpsMapper.toNoteCorps(noteBeanCorps);

				// The coefficient used is kept on the corps note, next to the divided value.
				if (coeff != null) {
					noteCorps.setCoeff(coeff.getValue());
				}
			} else {
				// With no note, or with a null note (noteNulleRaison set), the corps counts as
				// zero. Its bean carries the corps method id, so the later steps still identify
				// it.
				noteCorps = new NoteCorps();
				noteCorps.setValeur(BigDecimal.ZERO);
				noteCorps.setIndiceInconnue(methodeCorps.getId());
				noteBeanCorps = new NoteBean();
				noteBeanCorps.setValeur(BigDecimal.ZERO);
				noteBeanCorps.setIndiceInconnue(methodeCorps.getId());
			}

			// The bean is added even when it is zero, so the computed-corps engine sees every jury
			// corps.
			notesBean.add(noteBeanCorps);

			// The display order comes from the link whose key joins this passage method and this
			// corps method. Without such a link, ordre is left unset.
			Optional<MethodeNotationCorpsOrdre> methodeOrdre = methodeCorpJury.getListeMethodeCorpsOrdre().stream()
					.filter(x -> x.getId().getMethodeNotationPassage().getId().equals(methodePassage.getId())
							&& x.getId().getMethodeNotationCorpsJury().getId().equals(methodeCorpJury.getId()))
					.findFirst();

			if (methodeOrdre.isPresent()) {
				noteCorps.setOrdre(methodeOrdre.get().getOrdre());
			}

			notesBeanCorps.add(noteBeanCorps);

			noteCorps.setScale(noteCorps.getValeur().scale());
			// Judge notes are rebuilt from the DTO marks at the method's judge decimal count and
			// linked back to this corps note.
			noteCorps.setNotesJuge(
					this.noteJugeFromDto(dto, methodeCorps.getTypeCorps(), noteCorps, methodeCorpJury.getNbDecimalNoteJuge()));
			noteCorps.setDossart(dossart);
			noteCorps.setPosition(position);

			// Créer une note de corps pour chaque corps et l'ajouter à la note de passage
			noteCorps.setCorps(methodeCorpJury.getTypeCorps());
			// corpId mirrors indiceInconnue, the id the corps result was tagged with.
			// calculateSousTotalByCorps later groups by it.
			noteCorps.setCorpId(noteCorps.getIndiceInconnue());
			noteCorps.setPassageIndex(Long.valueOf(dto.getPassage().getIndex()));
			noteCorps.setAppareilId(dto.getPassage().getIdAppareil());

			// Traitement paramètre plafond sur méthode d'engine
			if (methodeCorps.getIsPlafonnee() && noteBeanCorps != null && this.checkAlerteMinimaCorps(noteCorps, dto)) {
				noteBeanCorps.setValeur(noteCorps.getValeur());
			}

			notesCorps.add(noteCorps);
		}

		// Computed corps run only for an existing note without noteNulleRaison, and only after
		// every jury corps, so they can read all the jury results.
		if (dto.getPassage().getEntite().getNote() != null
				&& dto.getPassage().getEntite().getNote().getNoteNulleRaison() == null) {
			// Notes des corps calculés, sauf en cas de note nulle
			for (MethodeNotationCorpsCalcule methodeCorpCalcule : methodePassage.getListeCorpsCalcule()) {
				MethodeNotationCorpsCalculeBean methodeCorpCalculeBean = methodeNotationCorpsCalculeBeanMapper
						.fromMethodeNotationCorpsCalcule(methodeCorpCalcule);
				// The appareil id is passed as the only integer parameter, narrowed from Long by
				// intValue.
				noteBeanCorps = notationCorpsCalculeEngine.executeAlgorithm(notesBean, methodeCorpCalculeBean,
						new Integer[] { dto.getPassage().getIdAppareil().intValue() });
				notesBeanCorps.add(noteBeanCorps);

				noteCorps = noteBeanToNoteCorpsMapper.toNoteCorps(noteBeanCorps);
				// The computed note is added to the list before its fields are filled; since the
				// list holds the object, the later setters still reach it.
				notesCorps.add(noteCorps);
				noteCorps.setDossart(dossart);
				noteCorps.setPosition(position);

				if (methodeCorpCalcule.getTypeCorps() != null) {
					noteCorps.setCorps(methodeCorpCalcule.getTypeCorps());
					noteCorps.setCorpId(noteCorps.getIndiceInconnue());
				}

				noteCorps.setPassageIndex(Long.valueOf(dto.getPassage().getIndex()));
				noteCorps.setAppareilId(dto.getPassage().getIdAppareil());
				noteCorps.setCorpsCalculeName(methodeCorpCalcule.getLibelle());
				noteCorps.setScale(noteCorps.getValeur().scale());

				// Traitement paramètre plafond sur méthode d'engine
				if (methodeCorpCalcule.getIsPlafonnee() && methodeCorpCalcule.getTypeCorps() != null
						&& noteBeanCorps != null && this.checkAlerteMinimaCorps(noteCorps, dto)) {
					noteBeanCorps.setValeur(noteCorps.getValeur());
				}

				noteCorps.setCorps(methodeCorpCalcule.getTypeCorps());
				noteCorps.setCorpId(noteCorps.getIndiceInconnue());
			}
		}

		NoteBean notePassageBean;

		// Si note nulle, la note de passage vaut 0
		if (dto.getPassage().getEntite().getNote() != null
				&& dto.getPassage().getEntite().getNote().getNoteNulleRaison() != null) {
			notePassageBean = new NoteBean();
			notePassageBean.setValeur(new BigDecimal(0));
		} else {
			notePassageBean = notationPassageEngine.executeAlgorithm(notesBeanCorps,
					methodePassageBean);
		}

		// The passage index becomes the indiceInconnue before the bean is mapped to the entity.
		notePassageBean.setIndiceInconnue(Long.valueOf(dto.getPassage().getIndex()));
		NotePassage notePassage = noteBeanToNotePassageMapper.toNotePassage(notePassageBean);

		// Passer la note du passage à nulle si c'est le cas et récupérer la raison dans
		// la note totale
		if (dto.getPassage().getEntite().getNote() != null
				&& dto.getPassage().getEntite().getNote().getNoteNulleRaison() != null) {
			notePassage.setNoteNulleRaison(dto.getPassage().getEntite().getNote().getNoteNulleRaison());
		}
		notePassage.setScale(notePassage.getValeur().scale());

		notePassage.setNotesCorps(notesCorps);
		notePassage.setDossart(dossart);
		notePassage.setPosition(position);

		notePassage.setType(dto.getPassage().getEntite().getType());
		if (dto.getPassage().getEntite().getNote() != null) {
			notePassage.setModificationRaison(dto.getPassage().getEntite().getNote().getModificationRaison());
		}
		// The engagement is linked through an entity that holds only the id. EQU and other types
		// get no engagement link here.
		switch (dto.getPassage().getEntite().getType()) {
			case IND:
				EngagementIndividuel ind = new EngagementIndividuel();
				ind.setId(dto.getPassage().getEntite().getId());
				notePassage.setEngagementIndiv(ind);
				break;
			case ENS:
				EngagementEnsemble ens = new EngagementEnsemble();
				ens.setId(dto.getPassage().getEntite().getId());
				notePassage.setEngagementEns(ens);
				break;
			default:
				break;
		}

		// The stored Passage is attached when the DTO carries an id that still exists in the
		// repository.
		if (dto.getPassage() != null && dto.getPassage().getId() != null) {
			Optional<Passage> opt = passageRepository.findById(dto.getPassage().getId());
			if (opt.isPresent()) {
				notePassage.setPassageId(opt.get());
			}
		}

		notePassage.setPassageIndex(Long.valueOf(dto.getPassage().getIndex()));
		notePassage.setAppareilId(dto.getPassage().getIdAppareil());
		notePassage.setPassage(dto.getPassage().getIndex());

		// Sets each corps note's back-link to its passage, so the child side of the relation
		// points at the new parent.
		for (NoteCorps currentNoteCorps : notesCorps) {
			currentNoteCorps.setNotePassage(notePassage);
		}

		return notePassage;
	}

	/**
	 * Recherche de la méthode de notation sous FFG pour un engagement donné
	 *
	 * @param entiteBean
	 * @return
	 * @throws BusinessException
	 */
	public MethodeNotation findMethodeByEntite(EntiteDto entiteBean) throws BusinessException {
		// Each type needs its engagement to exist, else error.engage.notfound. It also needs a
		// method for the category's FFG method id and event, else error.methode.notfound.
		TypeEngage type = entiteBean.getType();

		switch (type) {
			case IND:
				Optional<EngagementIndividuel> indiv = engagementIndividuelRepository.findById(entiteBean.getId());
				if (!indiv.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}
				Optional<MethodeNotation> methode = methodeNotationRepository.findByIdFFGAndEvenement(
						indiv.get().getCategorie().getIdMethodeNotation(),
						indiv.get().getCategorie().getEvenement().getId());
				if (!methode.isPresent()) {
					throw exceptionFactory.createBusinessException(METHODE_NOT_FOUND);
				}
				return methode.get();
			case ENS:
				Optional<EngagementEnsemble> ensemble = engagementEnsembleRepository
						.findById(entiteBean.getId());

				if (!ensemble.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}

				Optional<MethodeNotation> methode2;
				// si un ensemble a une sous catégorie (FFG), c'est par cela qu'on récupère la
				// méthode de notation
				if (ensemble.get().getSousCategorie() != null) {
					methode2 = methodeNotationRepository.findByIdFFGAndEvenement(
							ensemble.get().getSousCategorie().getIdMethodeNotation(),
							ensemble.get().getCategorie().getEvenement().getId());
				} else {
					methode2 = methodeNotationRepository
							.findByIdFFGAndEvenement(ensemble.get().getCategorie().getIdMethodeNotation(),
									ensemble.get().getCategorie().getEvenement().getId());
				}

				if (!methode2.isPresent()) {
					throw exceptionFactory.createBusinessException(METHODE_NOT_FOUND);
				}
				return methode2.get();
			case EQU:

				// For EQU, the entity id is read as an individual engagement id, and the method
				// comes from that individual's team category.
				Optional<EngagementIndividuel> indivByEquip = engagementIndividuelRepository
						.findById(entiteBean.getId());

				if (!indivByEquip.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}

				Categorie categorieEquipe = indivByEquip.get().getEquipe().getCategorie();

				Optional<MethodeNotation> methode3;
				methode3 = methodeNotationRepository.findByIdFFGAndEvenement(
						categorieEquipe.getIdMethodeNotation(), categorieEquipe.getEvenement().getId());

				if (!methode3.isPresent()) {
					throw exceptionFactory.createBusinessException(METHODE_NOT_FOUND);
				}
				return methode3.get();
			default:
				// Any type outside IND, ENS and EQU, such as EQU_ENS, ends in a business
				// exception.
				throw exceptionFactory.createBusinessException("error.methode.notfound.msg");
		}
	}

	/**
	 * Récupération de la catégorie associée à un engagement (par entiteDto)
	 *
	 * @param entiteBean
	 * @return
	 * @throws BusinessException
	 */
	public Categorie findCategorieByEntite(EntiteDto entiteBean) throws BusinessException {
		// Mirrors findMethodeByEntite but stops at the category. calculateNote uses it, so the
		// method lookup and the alert bounds come from the same category, including an ensemble's
		// sous-catégorie.
		TypeEngage type = entiteBean.getType();

		switch (type) {
			case IND:
				Optional<EngagementIndividuel> indiv = engagementIndividuelRepository.findById(entiteBean.getId());
				if (!indiv.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}
				return indiv.get().getCategorie();
			case ENS:
				Optional<EngagementEnsemble> ensemble = engagementEnsembleRepository.findById(entiteBean.getId());

				if (!ensemble.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}

				// si un ensemble a une sous catégorie (FFG), c'est celle-ci qui est retournée
				if (ensemble.get().getSousCategorie() != null) {
					return ensemble.get().getSousCategorie();
				}
				return ensemble.get().getCategorie();
			case EQU:

				Optional<EngagementIndividuel> indivByEquip = engagementIndividuelRepository
						.findById(entiteBean.getId());

				if (!indivByEquip.isPresent()) {
					throw exceptionFactory.createBusinessException(ENGAGE_NOT_FOUND);
				}

				Categorie categorieEquipe = indivByEquip.get().getEquipe().getCategorie();

				return categorieEquipe;
			default:
				throw exceptionFactory.createBusinessException("error.methode.notfound.msg");
		}
	}

	/**
	 * Unboxes the note's id to long, so equal ids compare by value rather than by Long identity.
	 */
	private Predicate<NoteDto> isSameCorps(CorpsBean corpsBean) {
		return note -> note.getCorps().getId().longValue() == corpsBean.getId();
	}

	/**
	 * Marks without a category are skipped. Element marks keep their element flag and index; the
	 * others carry only value and indice. Each bean is tagged with the corps method id when one is
	 * given.
	 */
	private List<NoteBean> noteBeanFromDto(List<NoteDto> listNoteDto, Long idMethodeNotationCorps) {

		List<NoteBean> notes = new ArrayList<>();

		listNoteDto.stream().forEach(x -> {

			if (x.getCategorie() != null) {
				NoteBean note;

				if (x.getEstElement() != null && x.getIndiceElement() != null) {
					note = new NoteBean(x.getValeur(), x.getIndiceInconnue(),
							x.getEstElement(), x.getIndiceElement());
				} else {
					note = new NoteBean(x.getValeur(), x.getIndiceInconnue());
				}

				if (idMethodeNotationCorps != null) {
					note.setIndiceInconnueCorpsCalculee(idMethodeNotationCorps);
				}

				notes.add(note);
			}
		});

		return notes;
	}

	/**
	 * noted mirrors whether a value exists, so a passage not yet scored stays distinct from one
	 * scored 0.
	 */
	private List<NoteBean> noteBeanFromNotePassage(List<NotePassage> listNote) {

		List<NoteBean> notes = new ArrayList<>();

		listNote.stream().forEach(x -> {
			notes.add(noteBeanToNotePassageMapper.toNoteBean(x));
		});

		notes.stream().forEach(x -> {
			x.setNoted(x.getValeur() != null);
		});

		return notes;
	}

	private List<NoteBean> noteBeanFromNoteAppareil(List<NoteAppareil> listNote) {
		List<NoteBean> notes = new ArrayList<>();

		listNote.stream().forEach(x -> notes.add(noteBeanToNoteAppareilMapper.toNoteBean(x)));
		notes.stream().forEach(x -> {
			x.setNoted(x.getValeur() != null);
		});

		return notes;
	}

	/**
	 * Builds the NoteJuge entities for one corps from the DTO marks. Element marks that share a
	 * judge indice and corps are merged into one NoteJuge holding a NoteElement per element; each
	 * plain mark becomes its own NoteJuge. Example: three element marks from indice 2 give one
	 * NoteJuge with three elements. Judges are attached as unsaved Juge objects built from the
	 * DTO; those without an id are resolved by checkNoteJuges on save.
	 */
	private List<NoteJuge> noteJugeFromDto(ExecuteMethodeDto dto, CorpsBean corpsBean, NoteCorps noteCorps,
			Integer scale) {
		List<NoteDto> listNoteDto = dto.getNotes().stream().filter(isSameCorps(corpsBean))
				.collect(Collectors.toList());
		List<NoteJuge> notes = new ArrayList<>();

		listNoteDto.stream().forEach(noteJugeDto -> {

			if (noteJugeDto.getCategorie() != null) {
				NoteJuge noteJuge = new NoteJuge();
				// dejaPresente marks a merge into an existing NoteJuge, which must not be added to
				// the list a second time.
				boolean dejaPresente = false;
				if (noteJugeDto.getEstElement() != null && noteJugeDto.getEstElement()) {
					if (!CollectionUtils.isEmpty(notes)) {
						Optional<NoteJuge> noteJugeOpt = notes.stream()
								.filter(note -> note.getIndiceInconnue().equals(noteJugeDto.getIndiceInconnue())
										&& note.getCorps().getId().equals(noteJugeDto.getCorps().getId()))
								.findFirst();
						if (noteJugeOpt.isPresent()) {
							noteJuge = noteJugeOpt.get();
							dejaPresente = true;
						}
					}
					NoteElement el = new NoteElement();
					el.setNoteJuge(noteJuge);
					el.setValeur(noteJugeDto.getValeur());
					el.setIndex(noteJugeDto.getIndiceElement());
					if (!CollectionUtils.isEmpty(noteJuge.getNotesElement())) {
						noteJuge.getNotesElement().add(el);
					} else {
						List<NoteElement> notesElement = new ArrayList<>();
						notesElement.add(el);
						noteJuge.setNotesElement(notesElement);
					}
				} else {
					noteJuge.setValeur(noteJugeDto.getValeur());
				}
				// The common fields are set even on a merged NoteJuge, so the judge data of the
				// last merged mark wins.
				noteJuge.setIndiceInconnue(noteJugeDto.getIndiceInconnue());
				noteJuge.setScale(scale);
				noteJuge.setNoteCorps(noteCorps);
				noteJuge.setCorps(new Corps(noteJugeDto.getCorps().getId(), noteJugeDto.getCorps().getLibelle()));
				noteJuge.setAppareilId(dto.getPassage().getIdAppareil());
				noteJuge.setPassageIndex(Long.valueOf(dto.getPassage().getIndex()));
				noteJuge.setType(dto.getPassage().getEntite().getType());
				switch (dto.getPassage().getEntite().getType()) {
					case IND:
						EngagementIndividuel ind = new EngagementIndividuel();
						ind.setId(dto.getPassage().getEntite().getId());
						noteJuge.setEngagementIndiv(ind);
						break;
					case ENS:
						EngagementEnsemble ens = new EngagementEnsemble();
						ens.setId(dto.getPassage().getEntite().getId());
						noteJuge.setEngagementEns(ens);
						break;
					default:
						break;
				}
				Juge j = new Juge();
				j.setId(noteJugeDto.getJugeId());
				j.setNom(noteJugeDto.getJugeName());
				j.setIndex(noteJugeDto.getJugeIndex());
				j.setActeurId(noteJugeDto.getActeurId());
				noteJuge.setJuge(j);
				// A DTO id keeps the identity of an existing judge note.
				if (noteJugeDto.getId() != null) {
					noteJuge.setId(noteJugeDto.getId());
				}
				if (!dejaPresente) {
					notes.add(noteJuge);
				}
			}
		});

		return notes;
	}

	/**
	 * Reads the stored total notes of a category. A category that is not found gives an empty
	 * Categorie, and so an empty result. Only the first non-empty collection among individuals,
	 * ensembles and teams is read, and DTOs without an id are dropped.
	 */
	public List<NoteTotaleDto> findNotesTotalesByCategory(Long categoryId, Long competId, Long eventId)
			throws BusinessException {

		Optional<Categorie> opt = categorieRepository.findByIdFFGAndEvenement(categoryId, competId, eventId);
		Categorie categorie = new Categorie();
		if (opt.isPresent()) {
			categorie = opt.get();
		}

		List<NoteTotaleDto> listNoteTotale = new ArrayList<>();
		if (!CollectionUtils.isEmpty(categorie.getIndividuels())) {
			for (NoteTotaleDto note : categorie.getIndividuels().stream()
					.map(x -> jugeArbitreBusiness.getNoteTotale(TypeEngage.IND, x.getId()))
					.collect(Collectors.toList())) {
				if (note.getId() != null) {
					listNoteTotale.add(note);
				}
			}
		} else if (!CollectionUtils.isEmpty(categorie.getEnsembles())) {
			for (NoteTotaleDto note : categorie.getEnsembles().stream()
					.map(x -> jugeArbitreBusiness.getNoteTotale(TypeEngage.ENS, x.getId()))
					.collect(Collectors.toList())) {
				if (note.getId() != null) {
					listNoteTotale.add(note);
				}
			}
		} else if (!CollectionUtils.isEmpty(categorie.getEquipes())) {
			for (NoteTotaleDto note : categorie.getEquipes().stream()
					.map(x -> jugeArbitreBusiness.getNoteTotale(TypeEngage.EQU, x.getId()))
					.collect(Collectors.toList())) {
				if (note.getId() != null) {
					listNoteTotale.add(note);
				}
			}
		}
		return listNoteTotale;
	}

	/**
	 * Cette méthode retourne un DTO contenant les plages de valeurs de note par
	 * élément pour les managers. Cela inclut les manager STAB (stabilité), PEN
	 * (pénalité) et NORMAL (le reste).
	 *
	 * @return un PlageValeursNotesElementDto qui contient les plages de valeurs
	 *         dans ses différentes listes
	 */
	public PlageValeursNotesElementDto getPlageValeursNotesElement() {
		// Instanciation d'un retour
		PlageValeursNotesElementDto result = new PlageValeursNotesElementDto();

		// Plage des valeurs pour les notes de stabilité.
		Integer stabMin = Integer.parseInt(env.getProperty("stab.min"));
		Integer stabMax = Integer.parseInt(env.getProperty("stab.max"));
		// Each range is inclusive at both ends: with stab.min -1 and stab.max 2 the list is -1, 0,
		// 1, 2, and a min above the max gives an empty list. A missing property makes
		// Integer.parseInt throw NumberFormatException. The same rule holds for the two ranges
		// below.
		for (Integer i = stabMin; i <= stabMax; i++) {
			result.getStab().add(i);
		}
		Collections.sort(result.getStab());

		// Plage des valeurs pour les notes de pénalités.
		Integer penMin = Integer.parseInt(env.getProperty("pen.min"));
		Integer penMax = Integer.parseInt(env.getProperty("pen.max"));
		for (Integer i = penMin; i <= penMax; i++) {
			result.getPen().add(i);
		}
		Collections.sort(result.getPen());

		// Plage des valeurs pour les autres cas.
		Integer normalMin = Integer.parseInt(env.getProperty("normal.min"));
		Integer normalMax = Integer.parseInt(env.getProperty("normal.max"));
		for (Integer i = normalMin; i <= normalMax; i++) {
			result.getNormal().add(i);
		}
		Collections.sort(result.getNormal());

		return result;
	}

	/**
	 * Replaces unsaved Juge objects on judge notes with stored ones. A corps that has at least one
	 * judge note without a stored judge triggers loading of the event's arbitre judges and
	 * mass-entry judges. Named judges are matched among the mass-entry judges: by name when they
	 * come from an actor, otherwise by an index parsed from the name. Unnamed judges are taken as
	 * arbitre judges, numbered in note order. Judges that are missing are created and saved.
	 */
	private void checkNoteJuges(NotePassage notePassage, Long eventId) {
		if (notePassage != null && !CollectionUtils.isEmpty(notePassage.getNotesCorps())) {
			notePassage.getNotesCorps().stream().forEach(noteCorps -> {
				if (!CollectionUtils.isEmpty(noteCorps.getNotesJuge()) &&
						noteCorps.getNotesJuge().stream()
								.anyMatch(noteJuge -> (noteJuge.getJuge() == null || noteJuge.getJuge().getId() == null))) {

					List<Juge> jugeArbitres = jugeRepository.findJugeArbitresByEvent(eventId);
					List<Juge> jugesSaisieMasse = jugeRepository.findJugesSaisieMasseByEvent(eventId);

					Optional<Evenement> eventOpt = evenementRepository.findById(eventId);
					// Both counters are local to one corps, so arbitre numbering restarts at 1 for
					// each corps.
					Integer jugeArbitreIndex = 1;
					Integer jugeSaisieMasseIndex = 0;
					for (NoteJuge noteJuge : noteCorps.getNotesJuge()) {
						boolean jugeFromOrdo = false;
						if (noteJuge.getJuge() != null && noteJuge.getJuge().getId() != null) {
							continue;
						}
						if (noteJuge.getJuge().getNom() != null) {
							// The index is the part of the name from the fifth character on, cut
							// before the first "(P)". Example: if that part reads "3(P)", the
							// index is 3.
							String index = noteJuge.getJuge().getNom().substring(4);
							// A judge with an acteurId comes from the ordering and is matched by
							// its full name instead of by an index.
							if (noteJuge.getJuge().getActeurId() != null) {
								jugeFromOrdo = true;
							} else if (index != null) {
								jugeSaisieMasseIndex = Integer.valueOf(index.split("\\(P\\)")[0]);
							}

							if (!CollectionUtils.isEmpty(jugesSaisieMasse)) {
								Optional<Juge> jugeOpt;
								if (!jugeFromOrdo) {
									Integer jAIndex = jugeSaisieMasseIndex;
									jugeOpt = jugesSaisieMasse.stream().filter(jA -> jA.getIndex() != null)
											.filter(jA -> jA.getIndex().equals(jAIndex))
											.findFirst();
								} else {
									jugeOpt = jugesSaisieMasse.stream()
											.filter(jA -> jA.getNom().equals(noteJuge.getJuge().getNom()))
											.findFirst();
								}
								if (jugeOpt.isPresent()) {
									noteJuge.setJuge(jugeOpt.get());
								} else {
									// When the judge comes from an actor, the created judge has no
									// index.
									Juge juge = createJuge(eventOpt, jugeFromOrdo ? null : jugeSaisieMasseIndex,
											noteJuge);
									noteJuge.setJuge(juge);
								}
							} else {
								Juge juge = createJuge(eventOpt, jugeFromOrdo ? null : jugeSaisieMasseIndex, noteJuge);
								noteJuge.setJuge(juge);
							}
						} else {
							// Unnamed judges take arbitre indexes in order, whether the judge is
							// found or created: the first unnamed note of the corps gets arbitre 1
							// and the next gets arbitre 2.
							if (!CollectionUtils.isEmpty(jugeArbitres)) {
								Integer jAIndex = jugeArbitreIndex;
								Optional<Juge> jugeOpt = jugeArbitres.stream()
										.filter(jA -> jA.getIndex().equals(jAIndex))
										.findFirst();
								if (jugeOpt.isPresent()) {
									noteJuge.setJuge(jugeOpt.get());
								} else {
									Juge juge = new Juge();
									juge.setEstJugeArbitre(true);
									juge.setIndex(jugeArbitreIndex);
									if (eventOpt.isPresent()) {
										juge.setEvenement(eventOpt.get());
									}
									juge.setNom("Juge Arbitre");
									jugeRepository.save(juge);
									noteJuge.setJuge(juge);
								}
								jugeArbitreIndex++;
							} else {
								Juge juge = new Juge();
								juge.setEstJugeArbitre(true);
								juge.setIndex(jugeArbitreIndex);
								if (eventOpt.isPresent()) {
									juge.setEvenement(eventOpt.get());
								}
								juge.setNom("Juge Arbitre");
								jugeRepository.save(juge);
								noteJuge.setJuge(juge);
								jugeArbitreIndex++;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Saves a new mass-entry judge, copying the name and acteurId from the unsaved one; judges
	 * from the ordering receive a null index.
	 */
	private Juge createJuge(Optional<Evenement> eventOpt, Integer jugeSaisieMasseIndex, NoteJuge noteJuge) {
		Juge juge = new Juge();
		juge.setEstJugeSaisieMasse(true);
		juge.setIndex(jugeSaisieMasseIndex);
		if (eventOpt.isPresent()) {
			juge.setEvenement(eventOpt.get());
		}
		juge.setNom(noteJuge.getJuge().getNom());
		juge.setActeurId(noteJuge.getJuge().getActeurId());
		jugeRepository.save(juge);
		return juge;
	}

	/**
	 * Copies the fields that alert rules can use to locate a note: value, indice, appareil, corps
	 * and passage index.
	 */
	private NoteBean noteToNoteBean(Note note) {
		NoteBean noteBean = new NoteBean(note.getValeur(), note.getIndiceInconnue());
		noteBean.setIdAppareil(note.getAppareilId());
		noteBean.setIdCorps(note.getCorpId());
		noteBean.setIndexPassage(note.getPassageIndex());
		return noteBean;
	}

	/**
	 * Caps a corps note to the category's maximaCorps when the category names this corps through
	 * idTypeCorpsMinima. Returns true only when the value was above the cap, in which case a
	 * NOTEPLAFONNEE alert is also added. Example: a cap of 10.0 turns 10.4 into 10.0 and returns
	 * true, while 9.8 is left untouched and returns false.
	 */
	private boolean checkAlerteMinimaCorps(NoteCorps noteCorps, ExecuteMethodeDto dto) {
		boolean result = false;
		if (dto.getCategorie() != null && dto.getCategorie().getMaximaCorps() != null &&
				dto.getCategorie().getIdTypeCorpsMinima() != null &&
				dto.getCategorie().getIdTypeCorpsMinima().equals(noteCorps.getCorps().getId())) {
			AlerteMessageBean alerteMessageBean = new AlerteMessageBean("Attention ! Note plafonnée", null,
					fr.zensato.engine.model.TypeAlerte.NOTEPLAFONNEE);
			if (noteCorps.getValeur().compareTo(dto.getCategorie().getMaximaCorps()) > 0) {
				noteCorps.setValeur(dto.getCategorie().getMaximaCorps());
				noteCorps.getAlertes().add(this.alerteMessageBeanToAlerteMessageMapper.toEntity(alerteMessageBean));
				result = true;
			}
		}
		return result;
	}

	/**
	 * Creates and saves a Passage from a DTO. The actor is attached when found. For an individual
	 * engagement, its participant is reused, or, if it has none, a manual participant is created
	 * and saved first. The returned DTO wraps the saved passage.
	 */
	public PassageLocalDto createPassageTop12(PassageLocalDto passage) {
		Passage pass = new Passage();
		if (passage.getActeur() != null) {
			Optional<Acteur> optActeur = acteurRepository.findById(passage.getActeur().getId());
			if (optActeur.isPresent()) {
				pass.setActeur(optActeur.get());
			}
		}
		pass.setCodeAppareil(passage.getCodeAppareil());
		pass.setIdAppareil(passage.getIdAppareil());
		pass.setIndex(passage.getIndex());
		pass.setLibelleApp(passage.getLibelleApp());
		pass.setOrdre(passage.getOrdre());
		Participant participant = null;
		if (passage.getEntite() != null) {
			Optional<EngagementIndividuel> optEngIndiv = engagementIndividuelRepository
					.findById(passage.getEntite().getId());
			if (optEngIndiv.isPresent()) {
				EngagementIndividuel engIndiv = optEngIndiv.get();
				if (engIndiv.getParticipant() != null) {
					pass.setParticipant(engIndiv.getParticipant());
				} else {
					participant = new Participant();
					participant.setEngagementIndiv(engIndiv);
					participant.setIsEngagementManuel(true);
					pass.setParticipant(this.participantRepository.save(participant));
				}
			}
		}
		return new PassageLocalDto(this.passageRepository.save(pass), null);
	}

	/**
	 * Rolls back on any exception, checked ones included, not only on runtime ones. For each
	 * category, the judge's notes for this corps and appareil are fetched with the query matching
	 * the category's engagement type. Each note is then removed from its parent NoteCorps
	 * collection rather than deleted through the repository. The result is true whenever no
	 * exception occurs.
	 */
	@Transactional(rollbackOn = Exception.class)
	public boolean deleteNoteJugeByParams(Long corpsId, Long appareilId, Long jugeId, List<Long> categoriesId) {
		List<NoteJuge> notesJuge = new ArrayList<>();
		for (Long catId : categoriesId) {
			TypeEngage typeEngage = categorieRepository.findTypeByIdCategorie(catId);
			switch (typeEngage) {
				case IND:
					notesJuge.addAll(noteJugeRepository.findAllByJugeIdAndCategorieIdInd(jugeId, catId, corpsId,
							appareilId));
					break;
				case ENS:
					notesJuge.addAll(noteJugeRepository.findAllByJugeIdAndCategorieIdEns(jugeId, catId, corpsId,
							appareilId));
					break;
				case EQU:
					notesJuge.addAll(noteJugeRepository.findAllByJugeIdAndCategorieIdEqu(jugeId, catId, corpsId,
							appareilId));
					break;
				default:
					break;
			}
		}
		for (NoteJuge noteJuge : notesJuge) {
			noteJuge.getNoteCorps().getNotesJuge().remove(noteJuge);
		}
		return true;
	}

	/**
	 * Same per-type lookup as deleteNoteJugeByParams, without the judge filter; a category of any
	 * other type contributes nothing.
	 */
	public List<NoteJuge> getNotesJuge(Long corpsId, Long appareilId, List<Long> categoriesId) {
		List<NoteJuge> notesJuge = new ArrayList<>();
		for (Long catId : categoriesId) {
			TypeEngage typeEngage = categorieRepository.findTypeByIdCategorie(catId);
			switch (typeEngage) {
				case IND:
					notesJuge.addAll(noteJugeRepository.findAllByCategorieIdInd(catId, corpsId, appareilId));
					break;
				case ENS:
					notesJuge.addAll(noteJugeRepository.findAllByCategorieIdEns(catId, corpsId, appareilId));
					break;
				case EQU:
					notesJuge.addAll(noteJugeRepository.findAllByCategorieIdEqu(catId, corpsId, appareilId));
					break;
				default:
					break;
			}
		}

		return notesJuge;
	}

	/**
	 * Deletes the judge notes whose indiceInconnue equals one of the positions, removes them from
	 * the caller's list in place, and deletes them by id. Example: positions [2] with notes at 1,
	 * 2 and 3 leaves 1 and 3.
	 */
	public void deleteNotes(List<NoteJuge> notesJuge, List<Integer> positions) {
		List<NoteJuge> toDelete = new ArrayList<>();

		for (NoteJuge note : notesJuge) {
			if (positions.stream().anyMatch(p -> Long.valueOf(p).equals(note.getIndiceInconnue()))) {
				toDelete.add(note);
			}
		}
		notesJuge.removeAll(toDelete);
		for (NoteJuge note : toDelete) {
			this.noteJugeRepository.deleteById(note.getId());
		}
	}

	/**
	 * Closes the gaps left by deleteNotes. Each note moves down by the number of removed positions
	 * below its indice, and is saved only if it moved. Example: removing positions 2 and 4 moves a
	 * note at 5 to 3 and a note at 3 to 2, and leaves a note at 1. The positions list is sorted in
	 * place, in descending order.
	 */
	public void reorgNotes(List<NoteJuge> notesJuge, List<Integer> positions) {
		positions.sort((a, b) -> b > a ? 1 : -1);
		for (NoteJuge note : notesJuge) {
			long nbPositions = 0;
			nbPositions = positions.stream().filter(p -> p < note.getIndiceInconnue()).count();
			if (nbPositions > 0) {
				note.setIndiceInconnue(note.getIndiceInconnue() - nbPositions);
				this.noteJugeRepository.save(note);
			}
		}
	}

	// Import des notes depuis un fichier d'export chiffré
	public ImportNoteStatus importNotes(byte[] file, boolean force) {
		// Déchiffrement et conversion du fichier en String UTF-8
		try {
			// An IOException or a GenericException raised here or in any later step is caught at
			// the end: the transaction is marked rollback-only and the result is ERROR. Other
			// exceptions propagate.
			byte[] decryptFile = crypto.decrypt(file);
			String jsonString = new String(decryptFile, StandardCharsets.UTF_8);

			// Holds the categories whose judge configuration differs from the file. Any entry
			// stops the import before anything has been written.
			Set<Categorie> errorSync = new HashSet<>();

			// All corps are loaded once and matched by id while corps notes are rebuilt.
			List<Corps> corpsList = this.corpsRepository.findAll();
			// hasNotesInfo is reused for every top-level individual and ensemble: hasNotes is
			// reassigned for each engagement found, but hasNotesPassage stays true once it is set.
			// hasNotesInfoGlobal gathers both flags across the run and decides the WARNING below.
			HasNotesInfo hasNotesInfo = new HasNotesInfo();
			HasNotesInfo hasNotesInfoGlobal = new HasNotesInfo();

			// Désérialisation du JSON re-converti en DTO Java
			ExportNotationDto importedData = new ObjectMapper().readValue(jsonString,
					ExportNotationDto.class);

			// Vérification de la cohérence du nombre de juges par corps pour chaque
			// catégorie importée
			if (importedData != null) {
				// The event comes from the first category's idEvenement and is used for every
				// judge, dossard and participant created. With no categories it stays null.
				Evenement event = null;
				if (!CollectionUtils.isEmpty(importedData.getCategories())) {
					Optional<Evenement> eventOpt = this.evenementRepository
							.findById(importedData.getCategories().get(0).getIdEvenement());
					if (eventOpt.isPresent()) {
						event = eventOpt.get();
					}
				}

				// First pass, with no writes. For each imported category known locally, each
				// exported appareil parameter must match a local one by abbreviation, and each of
				// its corps parameters must match by corps id with the same nbJuges. Example: two
				// judges on a corps in the file against three locally flags the category.
				// Categories unknown locally are ignored.
				for (CategorieExportDto categorieDto : importedData.getCategories()) {

					Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
							categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());

					if (categExistOpt.isPresent()) {
						Categorie categExist = categExistOpt.get();

						if (categorieDto.getParametreAppareils() != null) {
							for (ParametreAppareilDto param : categorieDto.getParametreAppareils()) {

								Optional<ParametreAppareil> paramExistOpt = categExist.getParametreAppareils().stream()
										.filter(x -> x.getAppareil().getAbbreviation()
												.equals(param.getAppareil().getAbbreviation()))
										.findFirst();

								if (paramExistOpt.isPresent()) {
									ParametreAppareil paramExist = paramExistOpt.get();
									for (ParametreCorpsDto paramCorps : param.getParametreCorps()) {

										Optional<ParametreCorps> paramCorpsExistOpt = paramExist.getParametreCorps()
												.stream()
												.filter(x -> x.getTypeCorps().getId()
														.equals(paramCorps.getTypeCorps().getId()))
												.findFirst();

										if (paramCorpsExistOpt.isPresent()) {
											ParametreCorps paramCorpsExist = paramCorpsExistOpt.get();

											if (!paramCorpsExist.getNbJuges().equals(
													paramCorps.getNbJuges())) {
												errorSync.add(categExist);
											}
										} else {
											errorSync.add(categExist);
										}
									}
								} else {
									errorSync.add(categExist);
								}
							}
						}
					}
				}

				List<EngagementIndividuel> engagementIndivToSave = new ArrayList<>();
				List<EngagementEnsemble> engagementEnsembleToSave = new ArrayList<>();
				List<EngagementEquipe> engagementEquipeToSave = new ArrayList<>();

				// Judges created during the import, keyed by name, so each name yields one Juge
				// for the whole run.
				Map<String, Juge> juges = new HashMap<String, Juge>();

				if (!errorSync.isEmpty()) {
					// The error result lists the labels of the mismatched categories.
					TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
					return new ImportNoteStatus(ImportStatus.ERROR,
							errorSync.stream().map(x -> x.getLibelle()).collect(Collectors.toList()));
				} else {

					// Second pass: local engagements of each imported category that the file no
					// longer contains are removed from that category. Individuals match on
					// competition and idFFG, and an individual without an idFFG, or matched only
					// by a file entry that belongs to a team, counts as absent. Ensembles and
					// teams match on idFFG alone.
					for (CategorieExportDto categorieDto : importedData.getCategories()) {

						Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
								categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());

						if (categExistOpt.isPresent()) {
							List<FeuilleDeMatch> toClean = new ArrayList<>();
							switch (categExistOpt.get().getType()) {
								case IND:
									if (!CollectionUtils.isEmpty(categExistOpt.get().getIndividuels())) {
										List<EngagementIndividuel> individuels = new ArrayList<>(
												categExistOpt.get().getIndividuels());
										for (EngagementIndividuel i : individuels) {
											Optional<EngagementIndividuelExportDto> searchEntity = importedData
													.getEngIndivs().stream().filter(eng -> {
														if (i.getCategorie() != null && i.getCategorie().getIdCompet().equals(eng.getCompetId())) {
															if (eng.getEquipeId() != null) {
																return false;
															}
															if (i.getIdFFG() != null && eng.getIdFFG() != null) {
																return i.getIdFFG().equals(eng.getIdFFG());
															}
															return false;
														}
														return false;
													}).findAny();
											if (!searchEntity.isPresent()) {
												categExistOpt.get().getIndividuels().remove(i);
											}
										}
									}
									break;
								case ENS:
									if (!CollectionUtils.isEmpty(categExistOpt.get().getEnsembles())) {
										List<EngagementEnsemble> ensembles = new ArrayList<>(
												categExistOpt.get().getEnsembles());
										for (EngagementEnsemble e : ensembles) {
											Optional<EngagementEnsembleExportDto> searchEntity = importedData
													.getEngEnsembles().stream().filter(eng -> {
														if (e.getIdFFG() != null && eng.getIdFFG() != null) {
															return e.getIdFFG().equals(eng.getIdFFG());
														}
														return false;
													}).findAny();
											if (!searchEntity.isPresent()) {
												categExistOpt.get().getEnsembles().remove(e);
											}
										}
									}
									break;
								case EQU:
									if (!CollectionUtils.isEmpty(categExistOpt.get().getEquipes())) {
										List<EngagementEquipe> equipes = new ArrayList<>(
												categExistOpt.get().getEquipes());
										for (EngagementEquipe e : equipes) {
											Optional<EngagementEquipeExportDto> searchEntity = importedData
													.getEngEquipes().stream().filter(eng -> {
														if (e.getIdFFG() != null && eng.getIdFFG() != null) {
															return e.getIdFFG().equals(eng.getIdFFG());
														}
														return false;
													}).findAny();
											if (!searchEntity.isPresent()) {
												// The match sheets of a removed team's individuals
												// are collected here and deleted only after the
												// category is saved.
												List<FeuilleDeMatch> feuilles = this.feuillesRepository
														.findByEngagementIndivs(
																e.getIndivs().stream().map(EngagementIndividuel::getId)
																		.collect(Collectors.toList()));
												if (!CollectionUtils.isEmpty(feuilles)) {
													toClean.addAll(feuilles);
												}
												categExistOpt.get().getEquipes().remove(e);
											}
										}
									}
									break;
								case EQU_ENS:
									if (!CollectionUtils.isEmpty(categExistOpt.get().getEquipes())) {
										List<EngagementEquipe> equipes = new ArrayList<>(
												categExistOpt.get().getEquipes());
										for (EngagementEquipe e : equipes) {
											Optional<EngagementEquipeExportDto> searchEntity = importedData
													.getEngEquipes().stream().filter(eng -> {
														if (e.getIdFFG() != null && eng.getIdFFG() != null) {
															return e.getIdFFG().equals(eng.getIdFFG());
														}
														return false;
													}).findAny();
											if (!searchEntity.isPresent()) {
												categExistOpt.get().getEquipes().remove(e);
											}
										}
									}
									break;
								default:
									break;
							}
							// The category is saved before the sheets are deleted, and again
							// after.
							this.categoryRepository.save(categExistOpt.get());
							if (!CollectionUtils.isEmpty(toClean)) {
								this.feuillesRepository.deleteAll(toClean);
							}
							this.categoryRepository.save(categExistOpt.get());
						}
					}

					// Third pass, over top-level individuals. Entries that belong to a team or to
					// a multi-format entity (entiteId set) are skipped here and handled through
					// their parent; entries whose category is not in the file are skipped too.
					for (int i = 0; i < importedData.getEngIndivs().size(); i++) {
						EngagementIndividuelExportDto importedEngagementIndiv = importedData.getEngIndivs().get(i);

						boolean catIsEligible = importedData.getCategories().stream()
								.filter(c -> importedEngagementIndiv.getCategorieId().equals(c.getIdCat())).findAny()
								.isPresent();

						if (importedEngagementIndiv.getEquipeId() == null && catIsEligible
								&& importedEngagementIndiv.getEntiteId() == null) {
							EngagementIndividuel ind = this.generateIndivNote(corpsList, importedEngagementIndiv, null,
									juges, event, force,
									hasNotesInfo, hasNotesInfoGlobal, importedData);
							if (ind != null) {
								engagementIndivToSave.add(ind);
							}
						}
					}

					// Ensembles follow the same rule: the category must be in the file, and
					// entries that belong to a multi-format entity are left to their team.
					for (int i = 0; i < importedData.getEngEnsembles().size(); i++) {
						EngagementEnsembleExportDto importedEngagementEns = importedData.getEngEnsembles().get(i);

						boolean catIsEligible = importedData.getCategories().stream()
								.filter(c -> importedEngagementEns.getCategorieId().equals(c.getIdCat())).findAny()
								.isPresent();

						if (catIsEligible && importedEngagementEns.getEntiteId() == null) {
							EngagementEnsemble ens = this.generateEnsNote(corpsList, importedEngagementEns, juges,
									event, force,
									hasNotesInfo, hasNotesInfoGlobal, importedData);
							if (ens != null) {
								engagementEnsembleToSave.add(ens);
							}
						}
					}

					// Teams without multi-format entities go through generateEquNote here; teams
					// with them are handled in the next loop.
					for (int i = 0; i < importedData.getEngEquipes().size(); i++) {
						EngagementEquipeExportDto importedEngagementEqui = importedData.getEngEquipes().get(i);

						boolean catIsEligible = importedData.getCategories().stream()
								.filter(c -> importedEngagementEqui.getCategorieId().equals(c.getIdCat())).findAny()
								.isPresent();

						if (catIsEligible && importedEngagementEqui.getEntiteId() == null
								&& CollectionUtils.isEmpty(importedEngagementEqui.getEntiteMultiExport())) {
							EngagementEquipe equ = this.generateEquNote(corpsList, importedEngagementEqui, juges, event,
									force, hasNotesInfo,
									hasNotesInfoGlobal, importedData);
							if (equ != null) {
								engagementEquipeToSave.add(equ);
							}
						}
					}

					// Multi-format teams come after plain teams, and their sub-entities are
					// generated inside generateEquMultiFormatNote.
					for (int i = 0; i < importedData.getEngEquipes().size(); i++) {
						EngagementEquipeExportDto importedEngagementEqui = importedData.getEngEquipes().get(i);

						boolean catIsEligible = importedData.getCategories().stream()
								.filter(c -> importedEngagementEqui.getCategorieId().equals(c.getIdCat())).findAny()
								.isPresent();

						if (catIsEligible && !CollectionUtils.isEmpty(importedEngagementEqui.getEntiteMultiExport())) {
							EngagementEquipe equ = this.generateEquMultiFormatNote(corpsList, importedEngagementEqui,
									juges, event, force, hasNotesInfo,
									hasNotesInfoGlobal, importedData);
							if (equ != null) {
								engagementEquipeToSave.add(equ);
							}
						}
					}

					// Without force, an import that would overwrite stored passage notes is rolled
					// back with WARNING. Everything already changed in this transaction is undone,
					// including note deletions and engagement removals. A retry with force passes
					// this check.
					if (!force && hasNotesInfoGlobal.hasNotes && hasNotesInfoGlobal.hasNotesPassage) {
						TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
						return new ImportNoteStatus(ImportStatus.WARNING);
					}

					else {
						// Individuals attached to a team are not saved here; they stay in their
						// team's indivs set.
						for (EngagementIndividuel engInd : engagementIndivToSave) {
							if (engInd.getEquipe() == null) {
								engInd = this.engagementIndividuelRepository.save(engInd);
							}
						}

						for (EngagementEnsemble engEns : engagementEnsembleToSave) {
							if (engEns.getEquipe() == null) {
								engEns = this.engagementEnsembleRepository.save(engEns);
							}
						}

						// Teams are saved last, after the individuals and ensembles that may be
						// linked to them.
						for (EngagementEquipe engEq : engagementEquipeToSave) {
							engEq = this.engagementEquipeRepository.save(engEq);
						}

						// reCalculNotes runs on each imported category that exists locally, after
						// all engagements are saved.
						for (CategorieExportDto categorieDto : importedData.getCategories()) {

							Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
									categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());

							if (categExistOpt.isPresent()) {
								this.categorieBusiness.reCalculNotes(categExistOpt.get());
								this.categoryRepository.save(categExistOpt.get());
							}
						}
					}
				}

			}
		} catch (IOException e) {
			log.info(e.getMessage());
			TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
			return new ImportNoteStatus(ImportStatus.ERROR);
		} catch (GenericException e) {
			log.info(e.getMessage());
			TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
			return new ImportNoteStatus(ImportStatus.ERROR);
		}

		return new ImportNoteStatus(ImportStatus.SUCCESS);
	}

	/**
	 * Finds or creates the local individual engagement for one exported entry and rebuilds its
	 * total note. The lookup is by idFFG and competition, then by competition and actor. An
	 * existing engagement has its passages adjusted; a missing one is taken from the team or built
	 * by ajustementIndiv. When the stored note shares no passage notes with the file, or force is
	 * set, the stored note is deleted and a new one is built. Returns null when no engagement
	 * could be found or made.
	 */
	private EngagementIndividuel generateIndivNote(List<Corps> corpsList,
			EngagementIndividuelExportDto importedEngagementIndiv, EngagementEquipe engagementEq,
			Map<String, Juge> juges, Evenement event, boolean force, HasNotesInfo hasNotesInfo,
			HasNotesInfo hasNotesInfoGlobal, ExportNotationDto importedData) throws GenericException {
		EngagementIndividuel engagement = null;

		List<EngagementIndividuel> engagements = new ArrayList<EngagementIndividuel>();

		if (importedEngagementIndiv.getIdFFG() != null) {
			engagements = this.engagementIndividuelRepository.findByIdFFGAndIdCompet(
					importedEngagementIndiv.getIdFFG(), importedEngagementIndiv.getCompetId());
		}
		if (engagements.isEmpty()) {
			Optional<EngagementIndividuel> engagementOpt = this.engagementIndividuelRepository.findByCompetAndActeur(
					importedEngagementIndiv.getCompetId(), importedEngagementIndiv.getActeurId());
			if (engagementOpt.isPresent()) {
				engagement = engagementOpt.get();
			}
		} else {
			engagement = engagements.get(0);
		}

		NoteTotale currentNoteTotal = null;

		// computed is set only on the existing-engagement path, so an existing individual reached
		// twice in one run is processed once.
		if (!importedEngagementIndiv.isComputed()) {
			if (engagement != null) {

				this.ajustementCreatePassage(Optional.of(engagement.getActeur()),
						Optional.of(engagement.getParticipant()),
						importedEngagementIndiv.getParticipant(), event.getId());
				importedEngagementIndiv.setComputed(true);

				// hasNotes tells whether the engagement already has a stored total note.
				hasNotesInfo.hasNotes = engagement.getNoteTotale() != null;

				// Si la note existe, on vérifie la version locale
				if (hasNotesInfo.hasNotes && importedEngagementIndiv.getNote() != null) {

					currentNoteTotal = engagement.getNoteTotale();
					hasNotesInfo.hasNotesPassage = hasNotesInfo.hasNotesPassage ? true
							: this.hasNotePassage(importedEngagementIndiv.getNote(),
									currentNoteTotal, corpsList, juges, event,
									importedEngagementIndiv.getParticipant(), importedEngagementIndiv.getCompetId(),
									engagement.getParticipant().getPassages(), importedData.getAppareilIds());

					// Si l'utilisateur a choisi d'effectuer la réouverture, on ne déclenche pas le
					// rollback et on laisse passer la synchronisation
					if (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force) {
						// The stored note is deleted here, but it is still passed to buildNote as
						// currentNoteTotal, which copies over the stored passages the file lacks.
						engagement.setNoteTotale(null);
						noteRepository.delete(currentNoteTotal);
					}
				}

			} else {
				if (engagementEq != null) {
					// A team member is matched by actor id. A new member is built and attached to
					// the team in both directions.
					final Optional<EngagementIndividuel> engagemenIndForEqtOpt = engagementEq.getIndivs().stream()
							.filter(x -> x.getActeur().getId().equals(importedEngagementIndiv.getActeurId())).findFirst();

					if (engagemenIndForEqtOpt.isPresent()) {
						engagement = engagemenIndForEqtOpt.get();
					} else {
						engagement = this.ajustementIndiv(importedData.getCategories(), importedEngagementIndiv, event);
						engagement.setEquipe(engagementEq);
						engagementEq.getIndivs().add(engagement);
					}
				} else if (importedEngagementIndiv.getEquipeId() == null) {
					engagement = this.ajustementIndiv(importedData.getCategories(), importedEngagementIndiv, event);
				}

				if (engagement != null) {
					hasNotesInfo.hasNotes = engagement.getNoteTotale() != null;

					// Si la note existe, on vérifie la version locale
					if (hasNotesInfo.hasNotes && importedEngagementIndiv.getNote() != null) {
						currentNoteTotal = engagement.getNoteTotale();
						hasNotesInfo.hasNotesPassage = hasNotesInfo.hasNotesPassage ? true
								: this.hasNotePassage(importedEngagementIndiv.getNote(),
										currentNoteTotal, corpsList, juges, event,
										importedEngagementIndiv.getParticipant(), importedEngagementIndiv.getCompetId(),
										engagement.getParticipant().getPassages(), importedData.getAppareilIds());

						// Si l'utilisateur a choisi d'effectuer la réouverture, on ne déclenche pas le
						// rollback et on laisse passer la synchronisation
						if (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force) {
							engagement.setNoteTotale(null);
							this.noteRepository.delete(currentNoteTotal);
						}
					}
				}

			}

			if (engagement != null) {
				if (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force) {
					if (importedEngagementIndiv.getNote() != null) {
						NoteTotaleDto noteEngagementInd = importedEngagementIndiv.getNote();
						NoteTotale note = this.buildNote(noteEngagementInd, currentNoteTotal,
								corpsList, juges, event, importedEngagementIndiv.getParticipant(),
								importedEngagementIndiv.getCompetId(), engagement.getParticipant().getPassages(),
								importedEngagementIndiv.getCategorieId(), null, null, engagement, importedData
										.getAppareilIds());
						engagement.setNoteTotale(note);
						note.setEngagementIndiv(engagement);
					}

					if (engagementEq != null && engagement.getNoteTotale() != null) {
						// Adds this member's number of passage notes to the team's counter of
						// passes. Example: a member with notes on two appareils, holding one and
						// two passages, adds 3.
						Integer nbPassagePasses = 0;

						for (int noteAppInd = 0; engagement.getNoteTotale()
								.getNotesAppareil() != null && noteAppInd < engagement.getNoteTotale().getNotesAppareil()
										.size(); noteAppInd++) {
							for (int notePasInd = 0; engagement.getNoteTotale()
									.getNotesAppareil().get(noteAppInd).getNotesPassage() != null
									&& notePasInd < engagement.getNoteTotale().getNotesAppareil()
											.get(noteAppInd).getNotesPassage().size(); notePasInd++) {
								nbPassagePasses++;
							}
						}
						engagementEq
								.setNbPassageEquipePasses(engagementEq.getNbPassageEquipePasses() == null ? nbPassagePasses
										: engagementEq.getNbPassageEquipePasses() + nbPassagePasses);
					}
				}
			}
		}

		// Flags only move the global holder from false to true; they never reset it.
		if (!hasNotesInfoGlobal.hasNotes && hasNotesInfo.hasNotes) {
			hasNotesInfoGlobal.hasNotes = true;
		}
		if (!hasNotesInfoGlobal.hasNotesPassage && hasNotesInfo.hasNotesPassage) {
			hasNotesInfoGlobal.hasNotesPassage = true;
		}

		return engagement;
	}

	/**
	 * Finds a team by idFFG, or creates it, and rebuilds its members and its note. For an existing
	 * team, each exported member goes through generateIndivNote with force and a holder shared by
	 * all members, replacing the local member that has the same actor. Local members missing from
	 * the file are then removed. A new team gets a category, a manual participant, a club and
	 * members built with force false, each member with its own holder.
	 */
	private EngagementEquipe generateEquNote(List<Corps> corpsList,
			EngagementEquipeExportDto importedEngagementEqui, Map<String, Juge> juges, Evenement event,
			boolean force, HasNotesInfo hasNotesInfo, HasNotesInfo hasNotesInfoGlobal,
			ExportNotationDto importedData) throws GenericException {
		EngagementEquipe engagement = null;

		if (importedEngagementEqui.getIdFFG() != null) {
			List<EngagementEquipe> engagements = this.engagementEquipeRepository
					.getByidFFG(importedEngagementEqui.getIdFFG());
			if (!engagements.isEmpty()) {
				engagement = engagements.get(0);
			}
		}

		NoteTotale currentNoteTotal = null;

		if (engagement != null) {
			HasNotesInfo indivHasNotesInfo = new HasNotesInfo();
			for (int j = 0; j < importedEngagementEqui.getIndivsExport().size(); j++) {

				EngagementIndividuelExportDto engagementIndiv = importedEngagementEqui.getIndivsExport().get(j);
				EngagementIndividuel ind = this.generateIndivNote(corpsList, engagementIndiv, engagement, juges, event,
						force,
						indivHasNotesInfo, hasNotesInfoGlobal, importedData);
				if (ind != null && ind.getActeur() != null) {
					Optional<EngagementIndividuel> engInd = engagement.getIndivs().stream()
							.filter(engI -> engI.getActeur() != null && engI.getActeur().getId().equals(ind.getActeur().getId()))
							.findFirst();
					if (engInd.isPresent()) {
						engagement.getIndivs().remove(engInd.get());
						ind.setEquipe(engagement);
						engagement.getIndivs().add(ind);
					} else {
						engagement.getIndivs().add(ind);
					}
				}
			}

			hasNotesInfo.hasNotes = engagement.getNoteTotale() != null;

			// Si la note existe, on vérifie la version locale
			if (hasNotesInfo.hasNotes && importedEngagementEqui.getNote() != null) {

				currentNoteTotal = engagement.getNoteTotale();
				// The members' overlap counts for the team: if any member overlaps, the team's
				// note is treated the same way without a further check.
				hasNotesInfo.hasNotesPassage = indivHasNotesInfo.hasNotesPassage;

				hasNotesInfo.hasNotesPassage = hasNotesInfo.hasNotesPassage ? true
						: this.hasNotePassage(importedEngagementEqui.getNote(),
								currentNoteTotal, corpsList, juges, event,
								importedEngagementEqui.getParticipant(), importedEngagementEqui.getCompetId(),
								engagement.getParticipant().getPassages(), importedData.getAppareilIds());

				// Si l'utilisateur a choisi d'effectuer la réouverture, on ne déclenche pas le
				// rollback et on laisse passer la synchronisation
				if (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force) {
					engagement.setNoteTotale(null);
					this.noteRepository.delete(currentNoteTotal);
				}
			}

			// Local members are matched to the file by actor id; one without an actor never
			// matches and is removed.
			if (!CollectionUtils.isEmpty(engagement.getIndivs())) {
				List<EngagementIndividuel> individuels = new ArrayList<>(engagement.getIndivs());
				for (EngagementIndividuel i : individuels) {
					Optional<EngagementIndividuelExportDto> searchEntity = importedEngagementEqui.getIndivsExport()
							.stream()
							.filter(eng -> i.getActeur() != null && eng.getActeur() != null && i.getActeur().getId().equals(eng.getActeur().getId())).findAny();
					if (!searchEntity.isPresent()) {
						engagement.getIndivs().remove(i);
					}
				}
			}
		} else {
			// The participant of a new team is built from the exported keys and organigramme,
			// without going through ajustementCreatePassage.
			engagement = new EngagementEquipe();

			if (importedEngagementEqui.getIdFFG() != null) {
				engagement.setIdFFG(importedEngagementEqui.getIdFFG());
			}
			engagement.setLibelle(importedEngagementEqui.getLibelle());
			engagement.setIsNewEngagement(true);
			Optional<CategorieExportDto> categorieDtoOpt = importedData.getCategories().stream()
					.filter(x -> x.getIdCat().equals(importedEngagementEqui.getCategorieId()))
					.findFirst();
			if (categorieDtoOpt.isPresent()) {
				CategorieExportDto categorieDto = categorieDtoOpt.get();

				Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
						categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());
				if (categExistOpt.isPresent()) {
					engagement.setCategorie(categExistOpt.get());
					categExistOpt.get().getEquipes().add(engagement);
				}
			}
			Participant p = new Participant();
			if (importedEngagementEqui.getParticipant() != null) {

				p.setCleCategorie(importedEngagementEqui.getParticipant().getCleCategorie());
				p.setCleTypeCategorie(importedEngagementEqui.getParticipant().getCleTypeCategorie());

				if (importedEngagementEqui.getParticipant().getCleOrga() != null) {
					Optional<Organigramme> optOrga = this.organigrammeRepository
							.findById(importedEngagementEqui.getParticipant().getCleOrga());
					if (optOrga.isPresent()) {
						p.setOrganigramme(optOrga.get());
					}
				}
			}
			p.setIsEngagementManuel(true);
			p.setIsAvailable(true);
			p.setEngagementEqu(engagement);
			p.setEvenement(event);
			engagement.setParticipant(p);
			Optional<Club> clubOpt = this.clubRepository.findById(importedEngagementEqui.getClubId());
			if (clubOpt.isPresent()) {
				engagement.setClub(clubOpt.get());
			}

			engagement.setIndivs(new HashSet<>());
			for (int j = 0; j < importedEngagementEqui.getIndivsExport().size(); j++) {
				HasNotesInfo indivHasNotesInfo = new HasNotesInfo();
				EngagementIndividuelExportDto engagementIndiv = importedEngagementEqui.getIndivsExport().get(j);
				// Première persistance des indivs d'une équipe
				EngagementIndividuel ind = this.generateIndivNote(corpsList, engagementIndiv, engagement, juges, event,
						false,
						indivHasNotesInfo, hasNotesInfoGlobal, importedData);
				if (ind != null) {
					ind.setEquipe(engagement);
					engagement.getIndivs().add(ind);
				}
			}
		}

		if (engagement != null && (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force)) {
			if (importedEngagementEqui.getNote() != null) {

				NoteTotaleDto noteEngagementInd = importedEngagementEqui.getNote();
				NoteTotale note = this.buildNote(noteEngagementInd, currentNoteTotal,
						corpsList, juges, event, importedEngagementEqui.getParticipant(),
						importedEngagementEqui.getCompetId(), engagement.getParticipant().getPassages(),
						importedEngagementEqui.getCategorieId(), null, engagement, null,
						importedData.getAppareilIds());
				engagement.setNoteTotale(note);
				note.setEngagementEqu(engagement);
			}
		}

		if (!hasNotesInfoGlobal.hasNotes && hasNotesInfo.hasNotes) {
			hasNotesInfoGlobal.hasNotes = true;
		}
		if (!hasNotesInfoGlobal.hasNotesPassage && hasNotesInfo.hasNotesPassage) {
			hasNotesInfoGlobal.hasNotesPassage = true;
		}
		return engagement;
	}

	/**
	 * Finds an ensemble by idFFG, or creates it. An existing ensemble has its participant's
	 * passages adjusted and its stored note checked for overlap. A new one gets a club, a category
	 * and a participant whose passages are built by ajustementCreatePassage. The note is rebuilt
	 * unless an overlap exists and force is off.
	 */
	private EngagementEnsemble generateEnsNote(List<Corps> corpsList,
			EngagementEnsembleExportDto importedEngagementEns, Map<String, Juge> juges, Evenement event, boolean force,
			HasNotesInfo hasNotesInfo, HasNotesInfo hasNotesInfoGlobal,
			ExportNotationDto importedData) throws GenericException {
		EngagementEnsemble engagement = null;

		if (importedEngagementEns.getIdFFG() != null) {
			List<EngagementEnsemble> engagements = this.engagementEnsembleRepository
					.findByIdFFG(importedEngagementEns.getIdFFG());
			if (!engagements.isEmpty()) {
				engagement = engagements.get(0);
			}

		}

		NoteTotale currentNoteTotal = null;

		if (engagement != null) {

			// Passages are adjusted before the overlap check, so hasNotePassage and buildNote see
			// the updated passage list.
			this.ajustementCreatePassage(Optional.empty(), Optional.of(engagement.getParticipant()),
					importedEngagementEns.getParticipant(), event.getId());

			hasNotesInfo.hasNotes = engagement.getNoteTotale() != null;

			// Si la note existe, on vérifie la version locale
			if (hasNotesInfo.hasNotes && importedEngagementEns.getNote() != null) {
				currentNoteTotal = engagement.getNoteTotale();
				hasNotesInfo.hasNotesPassage = hasNotesInfo.hasNotesPassage ? true
						: this.hasNotePassage(importedEngagementEns.getNote(),
								currentNoteTotal, corpsList, juges, event,
								importedEngagementEns.getParticipant(), engagement.getCategorie().getIdCompet(),
								engagement.getParticipant().getPassages(), importedData.getAppareilIds());

				// Si l'utilisateur a choisi d'effectuer la réouverture, on ne déclenche pas le
				// rollback et on laisse passer la synchronisation
				if (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force) {
					engagement.setNoteTotale(null);
					this.noteRepository.delete(currentNoteTotal);
				}
			}
		} else {
			engagement = new EngagementEnsemble();

			if (importedEngagementEns.getIdFFG() != null) {
				engagement.setIdFFG(importedEngagementEns.getIdFFG());
			}
			engagement.setLibelle(importedEngagementEns.getLibelle());
			if (importedEngagementEns.getClubId() != null) {
				Optional<Club> optClub = this.clubRepository.findById(importedEngagementEns.getClubId());
				if (optClub.isPresent()) {
					engagement.setClub(optClub.get());
				}
			}
			engagement.setIsNewEngagement(true);
			Optional<CategorieExportDto> categorieDtoOpt = importedData.getCategories().stream()
					.filter(x -> x.getIdCat().equals(importedEngagementEns.getCategorieId()))
					.findFirst();
			if (categorieDtoOpt.isPresent()) {
				CategorieExportDto categorieDto = categorieDtoOpt.get();

				Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
						categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());
				if (categExistOpt.isPresent()) {
					engagement.setCategorie(categExistOpt.get());
				}
			}

			ParticipantExportDto participantExportDto = importedEngagementEns.getParticipant();
			Participant participant = this.ajustementCreatePassage(Optional.empty(), Optional.empty(),
					participantExportDto, event.getId());
			participant.setEngagementEns(engagement);
			engagement.setParticipant(participant);
		}

		// toujours à jour chaque sync
		engagement.setActeurs(new HashSet<>());
		if (!CollectionUtils.isEmpty(importedEngagementEns.getActeurs())) {
			for (ActeurLocalDto importedActeur : importedEngagementEns.getActeurs()) {
				Optional<Acteur> acteurOpt = this.acteurRepository.findById(importedActeur.getId());
				if (acteurOpt.isPresent()) {
					Acteur acteur = acteurOpt.get();

					engagement.getActeurs().add(acteur);
					engagement.setClub(acteur.getClub());
					if (!CollectionUtils.isEmpty(importedActeur.getDossards())) {
						for (DossardLocalDto dossard : importedActeur.getDossards()) {
							Optional<Dossard> matchDossard = acteur.getDossards().stream().filter(d -> {
								if (d.getEvenement() != null && dossard.getEvenement() != null
										&& d.getEvenement().getId().equals(dossard.getEvenement().getId())) {
									return true;
								}
								return false;
							}).findFirst();
							if (matchDossard.isPresent()) {
								matchDossard.get().setNumero(dossard.getNumero());
							} else {
								Dossard d = new Dossard();
								d.setActeur(acteur);
								d.setEvenement(event);
								d.setNumero(dossard.getNumero());
								acteur.addDossard(d);
							}
						}
					}
				}
			}
		}

		if (engagement != null && (!hasNotesInfo.hasNotes || !hasNotesInfo.hasNotesPassage || force)) {
			if (importedEngagementEns.getNote() != null) {

				NoteTotaleDto noteEngagementEns = importedEngagementEns.getNote();
				NoteTotale note = this.buildNote(noteEngagementEns, currentNoteTotal,
						corpsList, juges, event, importedEngagementEns.getParticipant(),
						engagement.getCategorie().getIdCompet(), engagement.getParticipant().getPassages(),
						engagement.getCategorie().getId(), engagement, null, null, importedData.getAppareilIds());
				engagement.setNoteTotale(note);
			}
		}

		if (!hasNotesInfoGlobal.hasNotes && hasNotesInfo.hasNotes) {
			hasNotesInfoGlobal.hasNotes = true;
		}
		if (!hasNotesInfoGlobal.hasNotesPassage && hasNotesInfo.hasNotesPassage) {
			hasNotesInfoGlobal.hasNotesPassage = true;
		}
		return engagement;
	}

	/**
	 * Finds a multi-format entity by idFFG, or creates it with labels, orders, category and club
	 * from the file. Existing entities keep their own fields. Actors are rebuilt only for entities
	 * that wrap an individual, and the club then follows the last actor found.
	 */
	private EntiteMultiFormat generateEntiteMultiFormat(EntiteMultiFormatExportDto importedEntite,
			ExportNotationDto importedData, Evenement event) throws GenericException {
		EntiteMultiFormat entite = null;
		if (importedEntite.getIdFFG() != null) {
			Optional<EntiteMultiFormat> optEntiteMulti = this.entiteMultiFormatRepository
					.findByIdFFG(importedEntite.getIdFFG());
			if (optEntiteMulti.isPresent()) {
				entite = optEntiteMulti.get();
			}
		}
		if (entite == null) {
			entite = new EntiteMultiFormat();
			if (importedEntite.getIdFFG() != null) {
				entite.setIdFFG(importedEntite.getIdFFG());
			}
			entite.setLibelle(importedEntite.getLibelle());
			entite.setLibelleMulti(importedEntite.getLibelleMulti());
			entite.setOrdre(importedEntite.getOrdre());
			entite.setOrdreMulti(importedEntite.getOrdreMulti());
			if (importedEntite.getCategorieId() != null) {

			}
			Optional<CategorieExportDto> categorieDtoOpt = importedData.getCategories().stream()
					.filter(x -> x.getIdCat().equals(importedEntite.getCategorieId()))
					.findFirst();
			if (categorieDtoOpt.isPresent()) {
				CategorieExportDto categorieDto = categorieDtoOpt.get();

				Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
						categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());
				if (categExistOpt.isPresent()) {
					entite.setCategorie(categExistOpt.get());
				}
			}
			Optional<Club> clubOpt = this.clubRepository.findById(importedEntite.getClubId());
			if (clubOpt.isPresent()) {
				entite.setClub(clubOpt.get());
			}
		}
		if (importedEntite.getIndivExport() != null) {
			entite.setActeurs(new HashSet<>());
			// Seulement pour les indivs multi
			if (!CollectionUtils.isEmpty(importedEntite.getActeurs())) {
				for (ActeurLocalDto importedActeur : importedEntite.getActeurs()) {
					Optional<Acteur> acteurOpt = this.acteurRepository.findById(importedActeur.getId());
					if (acteurOpt.isPresent()) {
						Acteur acteur = acteurOpt.get();
						entite.getActeurs().add(acteur);
						entite.setClub(acteur.getClub());
					}
				}
			}
		}

		return entite;
	}

	// équipe multiformat
	private EngagementEquipe generateEquMultiFormatNote(List<Corps> corpsList,
			EngagementEquipeExportDto importedEngagementEqui, Map<String, Juge> juges, Evenement event,
			boolean force, HasNotesInfo hasNotesInfo, HasNotesInfo hasNotesInfoGlobal,
			ExportNotationDto importedData) throws GenericException {
		EngagementEquipe engagement = null;

		if (importedEngagementEqui.getIdFFG() != null) {
			List<EngagementEquipe> engagements = this.engagementEquipeRepository
					.getByidFFG(importedEngagementEqui.getIdFFG());
			if (!engagements.isEmpty()) {
				engagement = engagements.get(0);
			}
		}

		if (engagement != null) {
			for (int j = 0; j < importedEngagementEqui.getEntiteMultiExport().size(); j++) {

				EntiteMultiFormatExportDto entite = importedEngagementEqui.getEntiteMultiExport().get(j);
				// ajustement de l'entite
				EntiteMultiFormat entiteMulti = this.generateEntiteMultiFormat(entite, importedData, event);

				// In an existing team, each sub-team gets a fresh holder, while the global holder
				// collects its flags.
				if (entite.getEquipeExport() != null) {
					HasNotesInfo equHasNotesInfo = new HasNotesInfo();
					EngagementEquipe equ = this.generateEquNote(corpsList, entite.getEquipeExport(), juges, event,
							force, equHasNotesInfo,
							hasNotesInfoGlobal, importedData);
					if (equ != null) {
						Optional<EntiteMultiFormat> optEnt = engagement.getEntites().stream()
								.filter(ent -> {
									if (ent.getEquipe() != null) {
										return ent.getEquipe().getIdFFG().equals(equ.getIdFFG());
									}
									return false;
								}).findAny();
						if (optEnt.isPresent()) {
							engagement.getEntites().remove(optEnt.get());
							equ.setEntiteMultiFormat(entiteMulti);
							entiteMulti.setEquipe(equ);
							entiteMulti.setEquipeParent(engagement);
							engagement.getEntites().add(entiteMulti);
						} else {
							engagement.getEntites().add(entiteMulti);
						}
					}
				} else if (entite.getIndivExport() != null) {
					HasNotesInfo indivHasNotesInfo = new HasNotesInfo();
					// indivs repris sur l'équipe parente
					EngagementIndividuel ind = this.generateIndivNote(corpsList, entite.getIndivExport(),
							engagement, juges, event, force,
							indivHasNotesInfo, hasNotesInfoGlobal, importedData);
					if (ind != null && ind.getActeur() != null) {
						Optional<EntiteMultiFormat> optEnt = engagement.getEntites().stream()
								.filter(ent -> {
									if (ent.getIndiv() != null) {
										return ent.getIndiv().getActeur().getId().equals(ind.getActeur().getId());
									}
									return false;
								}).findAny();
						if (optEnt.isPresent()) {
							engagement.getEntites().remove(optEnt.get());
							ind.setEntiteMultiFormat(entiteMulti);
							entiteMulti.setIndiv(ind);
							entiteMulti.setEquipeParent(engagement);
							ind.setCategorieMulti(engagement.getCategorie());
							engagement.getEntites().add(entiteMulti);
						} else {
							engagement.getEntites().add(entiteMulti);
						}
					}
				} else if (entite.getEnsembleExport() != null) {
					HasNotesInfo ensHasNotesInfo = new HasNotesInfo();
					EngagementEnsemble ens = this.generateEnsNote(corpsList, entite.getEnsembleExport(), juges,
							event, force, ensHasNotesInfo, hasNotesInfoGlobal, importedData);
					if (ens != null) {
						Optional<EntiteMultiFormat> optEnt = engagement.getEntites().stream()
								.filter(ent -> {
									if (ent.getEnsemble() != null) {
										return ent.getEnsemble().getIdFFG().equals(ens.getIdFFG());
									}
									return false;
								}).findAny();
						if (optEnt.isPresent()) {
							engagement.getEntites().remove(optEnt.get());
							ens.setEntiteMultiFormat(entiteMulti);
							entiteMulti.setEnsemble(ens);
							entiteMulti.setEquipeParent(engagement);
							engagement.getEntites().add(entiteMulti);
						}
					}
				}
			}
			// Removal is by entity idFFG, after the loop, so entities added above stay when the
			// file lists them.
			if (!CollectionUtils.isEmpty(engagement.getEntites())) {
				List<EntiteMultiFormat> entites = new ArrayList<>(engagement.getEntites());
				for (EntiteMultiFormat e : entites) {
					Optional<EntiteMultiFormatExportDto> searchEntity = importedEngagementEqui
							.getEntiteMultiExport().stream()
							.filter(ent -> ent.getIdFFG().equals(e.getIdFFG())).findAny();
					if (!searchEntity.isPresent()) {
						engagement.getEntites().remove(e);
					}
				}
			}
		} else {
			engagement = new EngagementEquipe();

			if (importedEngagementEqui.getIdFFG() != null) {
				engagement.setIdFFG(importedEngagementEqui.getIdFFG());
			}
			engagement.setLibelle(importedEngagementEqui.getLibelle());
			engagement.setIsNewEngagement(true);
			Optional<CategorieExportDto> categorieDtoOpt = importedData.getCategories().stream()
					.filter(x -> x.getIdCat().equals(importedEngagementEqui.getCategorieId()))
					.findFirst();
			if (categorieDtoOpt.isPresent()) {
				CategorieExportDto categorieDto = categorieDtoOpt.get();
				Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
						categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());
				if (categExistOpt.isPresent()) {
					engagement.setCategorie(categExistOpt.get());
					categExistOpt.get().getEquipes().add(engagement);
				}
			}

			Optional<Club> clubOpt = this.clubRepository.findById(importedEngagementEqui.getClubId());
			if (clubOpt.isPresent()) {
				engagement.setClub(clubOpt.get());
			}
			engagement.setEntites(new HashSet<>());

			// In a new team, individuals and ensembles are generated with force false, while
			// sub-teams keep the caller's force.
			for (int j = 0; j < importedEngagementEqui.getEntiteMultiExport().size(); j++) {

				EntiteMultiFormatExportDto entite = importedEngagementEqui.getEntiteMultiExport().get(j);
				// ajustement de l'entite
				EntiteMultiFormat entiteMulti = this.generateEntiteMultiFormat(entite, importedData, event);

				if (entite.getIndivExport() != null) {
					HasNotesInfo indivHasNotesInfo = new HasNotesInfo();
					// indivs repris sur l'équipe parente
					EngagementIndividuel ind = this.generateIndivNote(corpsList, entite.getIndivExport(), engagement,
							juges,
							event, false, indivHasNotesInfo, hasNotesInfoGlobal, importedData);
					if (ind != null) {
						ind.setEntiteMultiFormat(entiteMulti);
						entiteMulti.setIndiv(ind);
						entiteMulti.setEquipeParent(engagement);
						ind.setCategorieMulti(engagement.getCategorie());
						engagement.getEntites().add(entiteMulti);
					}
				} else if (entite.getEnsembleExport() != null) {
					HasNotesInfo ensHasNotesInfo = new HasNotesInfo();
					EngagementEnsemble ens = this.generateEnsNote(corpsList, entite.getEnsembleExport(), juges,
							event, false, ensHasNotesInfo, hasNotesInfoGlobal, importedData);
					if (ens != null) {
						ens.setEntiteMultiFormat(entiteMulti);
						entiteMulti.setEnsemble(ens);
						entiteMulti.setEquipeParent(engagement);
						engagement.getEntites().add(entiteMulti);
					}
				} else if (entite.getEquipeExport() != null) {
					HasNotesInfo equHasNotesInfo = new HasNotesInfo();
					EngagementEquipe equ = this.generateEquNote(corpsList, entite.getEquipeExport(), juges, event,
							force, equHasNotesInfo,
							hasNotesInfoGlobal, importedData);
					if (equ != null) {
						equ.setEntiteMultiFormat(entiteMulti);
						entiteMulti.setEquipe(equ);
						entiteMulti.setEquipeParent(engagement);
						engagement.getEntites().add(entiteMulti);
					}
				}
			}
		}

		return engagement;
	}

	/**
	 * Builds a new individual engagement from an export entry: idFFG, event key, actor and its
	 * club, dossards for the event, the local category found through the exported category, and a
	 * participant whose passages come from ajustementCreatePassage. Nothing is saved here.
	 */
	private EngagementIndividuel ajustementIndiv(List<CategorieExportDto> categories,
			EngagementIndividuelExportDto engagementIndiv, Evenement event) {
		EngagementIndividuel engagement = new EngagementIndividuel();

		if (engagementIndiv.getIdFFG() != null) {
			engagement.setIdFFG(engagementIndiv.getIdFFG());
		}
		engagement.setEvtCle(event.getId());

		Optional<Acteur> acteurOpt = this.acteurRepository.findById(engagementIndiv.getActeurId());
		if (acteurOpt.isPresent()) {
			Acteur acteur = acteurOpt.get();
			engagement.setActeur(acteur);
			engagement.setClub(acteur.getClub());
			if (!CollectionUtils.isEmpty(engagementIndiv.getActeur().getDossards())) {
				for (DossardLocalDto dossard : engagementIndiv.getActeur().getDossards()) {
					Optional<Dossard> matchDossard = acteur.getDossards().stream().filter(d -> {
						if (d.getEvenement() != null && dossard.getEvenement() != null
								&& d.getEvenement().getId().equals(dossard.getEvenement().getId())) {
							return true;
						}
						return false;
					}).findFirst();
					if (matchDossard.isPresent()) {
						matchDossard.get().setNumero(dossard.getNumero());
					} else {
						Dossard d = new Dossard();
						d.setActeur(acteur);
						d.setEvenement(event);
						d.setNumero(dossard.getNumero());
						acteur.addDossard(d);
					}
				}
			}
		}

		Optional<CategorieExportDto> categorieDtoOpt = categories.stream()
				.filter(x -> x.getIdCat().equals(engagementIndiv.getCategorieId()))
				.findFirst();
		if (categorieDtoOpt.isPresent()) {
			CategorieExportDto categorieDto = categorieDtoOpt.get();

			Optional<Categorie> categExistOpt = this.categoryRepository.findByIdFFGAndEvenement(
					categorieDto.getIdCat(), categorieDto.getIdCompet(), categorieDto.getIdEvenement());
			if (categExistOpt.isPresent()) {
				engagement.setCategorie(categExistOpt.get());
			}
		}

		ParticipantExportDto participantExportDto = engagementIndiv.getParticipant();
		Participant participant = this.ajustementCreatePassage(acteurOpt, Optional.empty(), participantExportDto,
				event.getId());
		participant.setEngagementIndiv(engagement);
		engagement.setParticipant(participant);
		return engagement;
	}

	/**
	 * Aligns a participant's passages with the exported ones. The participant is reused, or
	 * created as a manual, available one. Each exported passage is matched to a stored passage by
	 * actor, appareil code, index and category key, or, without an actor, among the participant's
	 * own passages by code and index; otherwise a new passage that is not yet passed is built. The
	 * participant's passage list is then replaced, so passages the file lacks are dropped from it.
	 */
	private Participant ajustementCreatePassage(Optional<Acteur> acteurOpt, Optional<Participant> participantOpt,
			ParticipantExportDto participantExportDto, Long eventId) {

		Participant participant = null;
		if (participantOpt.isPresent()) {
			participant = participantOpt.get();
		} else {
			participant = new Participant();

			participant.setCleCategorie(participantExportDto.getCleCategorie());

			participant.setCleCategorie(participantExportDto.getCleCategorie());
			participant.setCleTypeCategorie(participantExportDto.getCleTypeCategorie());

			if (participantExportDto.getCleOrga() != null) {
				Optional<Organigramme> optOrga = this.organigrammeRepository
						.findById(participantExportDto.getCleOrga());
				if (optOrga.isPresent()) {
					participant.setOrganigramme(optOrga.get());
				}
			}
			participant.setIsEngagementManuel(true);
			participant.setIsAvailable(true);
		}
		List<Passage> passageList = new ArrayList<>();

		for (PassageLocalDto pldto : participantExportDto.getPassages()) {
			Passage p = new Passage();

			List<Passage> passages = new ArrayList<>();

			if (acteurOpt.isPresent()) {
				passages = this.passageRepository.findByActeurIdAndAppareilAndIndex(acteurOpt.get().getId(),
						pldto.getCodeAppareil(), pldto.getIndex(), participantExportDto.getCleCategorie());
			} else if (!CollectionUtils.isEmpty(participant.getPassages())) {
				Optional<Passage> pExist = participant.getPassages().stream()
						.filter(x -> x.getCodeAppareil().equals(pldto.getCodeAppareil())
								&& x.getIndex().equals(pldto.getIndex()))
						.findFirst();
				if (pExist.isPresent()) {
					passages.add(pExist.get());
				}
			}

			if (!passages.isEmpty()) {
				p = passages.get(0);
			} else {
				if (acteurOpt.isPresent()) {
					p.setActeur(acteurOpt.get());
				}
				p.setCodeAppareil(pldto.getCodeAppareil());
				p.setLibelleApp(pldto.getLibelleApp());
				p.setIdAppareil(pldto.getIdAppareil());
				p.setIndex(pldto.getIndex());
				p.setIsPassed(false);
				p.setNbElement(pldto.getNbElement());
				p.setOrdre(pldto.getOrdre());
				p.setParticipant(participant);
			}

			// The rotation is reassigned when the passage has none, or when its rotation's idFFG
			// differs from the exported one. A rotation without an idFFG is kept.
			if (p.getRotation() == null
					|| (p.getRotation().getIdFFG() != null && !p.getRotation().getIdFFG().equals(pldto.getRotationIdFFG()))) {
				// redéploiement d'une nouvelle rotation
				Optional<Rotation> rotationOpt = this.rotationRepository
						.findRotationByIdFFG(pldto.getRotationIdFFG());
				if (rotationOpt.isPresent()) {
					p.setRotation(rotationOpt.get());
					// The match sheet is looked up by number within the rotation. Otherwise a new
					// sheet is created with the category, discipline and event. It takes the
					// subdivision appareil of this passage or, failing that, the first
					// regroupement whose appareils include all of the passage's regroupement
					// appareils, and it is saved at once. Example: a passage regroupement of
					// appareils 1 and 2 matches a regroupement of 1, 2 and 3.
					Optional<FeuilleDeMatch> optFmd = rotationOpt.get().getFeuillesDeMatch().stream()
							.filter(f -> f.getNumero().equals(pldto.getNumeroFeuille()))
							.findFirst();
					if (optFmd.isPresent()) {
						p.setRotation(rotationOpt.get());
						p.setFeuilleDeMatch(optFmd.get());
						optFmd.get().getPassages().add(p);
						if (optFmd.get().getRegroupement() != null) {
							p.setRegroupement(optFmd.get().getRegroupement());
						}
					} else {
						// nouvelle feuille de match
						FeuilleDeMatch fdm = new FeuilleDeMatch();
						fdm.setNumero(pldto.getNumeroFeuille());
						fdm.setRotation(rotationOpt.get());
						rotationOpt.get().getFeuillesDeMatch().add(fdm);

						// ajustement de la feuille de match avec catégorie et appareil
						Optional<Categorie> optCat = this.categorieRepository
								.findByIdFFGAndEvenement(participantExportDto.getCleTypeCategorie(), participantExportDto.getCleCategorie(),
										eventId);
						if (optCat.isPresent()) {
							fdm.setCategorie(optCat.get());
							fdm.setDiscipline(optCat.get().getDiscipline());
							fdm.setEvenement(optCat.get().getEvenement());
						}
						fdm.setPassages(new ArrayList<>());
						Optional<SubDivisionAppareil> optApp = rotationOpt.get().getSubDivision().getAppareils().stream()
								.filter(app -> app.getAppareil().getId().equals(pldto.getIdAppareil())).findFirst();
						if (optApp.isPresent()) {
							fdm.setAppareil(optApp.get());
						} else if (pldto.getRegroupement() != null) {
							List<Long> listApp = pldto.getRegroupement().getAppareils().stream()
									.map(AppareilLocalDto::getId)
									.collect(Collectors.toList());
							Optional<Regroupement> optReg = rotationOpt.get().getSubDivision().getRegroupements().stream()
								.filter(reg -> {
									List<Long> listRegApp = reg.getAppareils().stream()
											.map(Appareil::getId)
											.collect(Collectors.toList());
									return listRegApp.containsAll(listApp);
								})
								.findFirst();
							if (optReg.isPresent()) {
								fdm.setRegroupement(optReg.get());
							}
						}
						fdm = this.feuillesRepository.save(fdm);
						p.setFeuilleDeMatch(fdm);
						if (fdm.getRegroupement() != null) {
							p.setRegroupement(fdm.getRegroupement());
						}
					}
				}
			}
			passageList.add(p);
		}
		if (participant.getPassages() == null) {
			participant.setPassages(new ArrayList<>());
		}
		// Clearing and refilling the existing list keeps the same collection instance on the
		// participant.
		participant.getPassages().clear();
		participant.getPassages().addAll(passageList);

		return participant;
	}

	/**
	 * Tells whether an import would overwrite stored passage notes. It returns true as soon as one
	 * exported appareil has both a stored and an imported appareil note sharing a passage number.
	 * Example: stored passage 1 and imported passage 1 give true, while imported passage 2 alone
	 * gives false. A null current note gives false. Building the comparison copy has side effects:
	 * buildNotePassage may mark stored passages as passed, and createNoteJuge saves judges it has
	 * not seen.
	 */
	private Boolean hasNotePassage(NoteTotaleDto importedNoteDto, NoteTotale currentNote, List<Corps> corpsList,
			Map<String, Juge> juges, Evenement event, ParticipantExportDto participant, Long competId,
			List<Passage> passageAjustement, List<Long> appareilIds) {
		if (currentNote != null) {
			NoteTotale importedNote = this.buildNoteTotale(corpsList, importedNoteDto, juges, event,
					participant, competId, passageAjustement, null, null, null, appareilIds);
			Iterable<Appareil> appareils = appareilRepository.findAllById(appareilIds);
			for (Appareil appareil : appareils) {
				NoteAppareil currentNoteAppareil = currentNote.getNotesAppareil().stream()
						.filter(
								note -> note.getCodeAppareil().equals(appareil.getAbbreviation()))
						.findFirst()
						.orElse(null);

				if (currentNoteAppareil != null) {
					NoteAppareil importedNoteAppareil = importedNote.getNotesAppareil().stream()
							.filter(note -> note.getCodeAppareil().equals(appareil.getAbbreviation()))
							.findFirst()
							.orElse(null);
					if (importedNoteAppareil != null) {
						for (NotePassage currentNotePassage : currentNoteAppareil.getNotesPassage()) {
							NotePassage importedNotePassage = importedNoteAppareil.getNotesPassage().stream()
									.filter(note -> note.getPassage().equals(currentNotePassage.getPassage()))
									.findFirst()
									.orElse(null);
							if (importedNotePassage != null) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds the note from the file, then merges the stored note into it across all appareils, not
	 * only the exported ones. A stored appareil note missing from the file is copied whole, and
	 * stored passages missing from an imported appareil note are copied into it. Example: stored
	 * passages 1 and 2 against imported passage 1 give imported 1 plus stored 2.
	 */
	private NoteTotale buildNote(NoteTotaleDto importedNoteDto, NoteTotale currentNote, List<Corps> corpsList,
			Map<String, Juge> juges, Evenement event, ParticipantExportDto participant, Long competId,
			List<Passage> passageAjustement, Long categorieId, EngagementEnsemble engagement,
			EngagementEquipe engagementEqu, EngagementIndividuel engagementInd, List<Long> appareilIds)
			throws GenericException {

		NoteTotale importedNote = this.buildNoteTotale(corpsList, importedNoteDto, juges, event,
				participant, competId, passageAjustement, engagement, engagementEqu, engagementInd, appareilIds);
		if (currentNote != null) {
			List<Appareil> appareils = appareilRepository.findAll();
			for (Appareil appareil : appareils) {
				NoteAppareil currentNoteAppareil = currentNote.getNotesAppareil().stream()
						.filter(
								note -> note.getCodeAppareil().equals(appareil.getAbbreviation()))
						.findFirst()
						.orElse(null);

				if (currentNoteAppareil != null) {
					NoteAppareil importedNoteAppareil = importedNote.getNotesAppareil().stream()
							.filter(note -> note.getCodeAppareil().equals(appareil.getAbbreviation()))
							.findFirst()
							.orElse(null);

					// Stored passages are appended to the participant DTO, so the copied passage
					// notes can find their passages in buildNotePassage.
					participant.getPassages()
							.addAll(passageAjustement.stream()
									.map(passage -> new PassageLocalDto(passage, null))
									.collect(Collectors.toList()));
					if (importedNoteAppareil != null) {
						for (NotePassage currentNotePassage : currentNoteAppareil.getNotesPassage()) {

							NotePassage importedNotePassage = importedNoteAppareil.getNotesPassage().stream()
									.filter(note -> note.getPassage().equals(currentNotePassage.getPassage()))
									.findFirst()
									.orElse(null);

							if (importedNotePassage == null) {
								NoteAppareilDto currentNoteAppareilDto = new NoteAppareilDto(
										currentNoteAppareil);
								NotePassageDto currentNotePassageDto = new NotePassageDto(
										currentNotePassage);

								Optional<Appareil> appExist = appareils.stream()
										.filter(x -> x.getAbbreviation().equals(currentNoteAppareilDto.getCodeAppareil()))
										.findFirst();

								NotePassage currentNotePassageBis = buildNotePassage(corpsList, juges, event,
										participant, competId, passageAjustement, importedNoteAppareil, appExist,
										currentNotePassageDto);
								importedNoteAppareil.getNotesPassage().add(currentNotePassageBis);
							}
						}
					} else {

						NoteAppareilDto currentNoteAppareilDto = new NoteAppareilDto(
								currentNoteAppareil);
						NoteAppareil currentNoteAppareilBis = buildNoteAppareil(corpsList, juges, event, participant,
								competId, passageAjustement, importedNote, appareils, currentNoteAppareilDto);

						importedNote.getNotesAppareil().add(currentNoteAppareilBis);
					}
				}
			}
		}

		return importedNote;
	}

	/**
	 * Converts an exported total note into entities without saving them. A missing scale defaults
	 * to 1, and alert messages are HTML-unescaped to undo the escaping applied at export. Only
	 * appareil notes whose code belongs to the exported appareilIds are kept; their appareil id is
	 * then resolved against all appareils. The parameter named categoryId receives the competition
	 * id from its callers.
	 */
	private NoteTotale buildNoteTotale(List<Corps> corpsList, NoteTotaleDto noteEngagementInd,
			Map<String, Juge> juges, Evenement event, ParticipantExportDto participant,
			Long categoryId, List<Passage> passageAjustement, EngagementEnsemble engagement,
			EngagementEquipe engagementEqu, EngagementIndividuel engagementInd, List<Long> appareilIds) {
		NoteTotale note = new NoteTotale();
		note.setEngagementEns(engagement);
		note.setEngagementEqu(engagementEqu);
		note.setEngagementIndiv(engagementInd);
		note.setValeur(noteEngagementInd.getValeur());
		note.setPenalite(noteEngagementInd.getPenalite());
		note.setBonus(noteEngagementInd.getBonus());
		note.setType(noteEngagementInd.getType());
		note.setScale(noteEngagementInd.getScale() == null ? 1 : noteEngagementInd.getScale());

		if (!CollectionUtils.isEmpty(noteEngagementInd.getAlertes())) {
			List<AlerteMessage> alertes = noteEngagementInd.getAlertes().stream().map(x -> {
				AlerteMessage a = new AlerteMessage();
				a.setIndex(x.getIndex());
				a.setMessage(StringEscapeUtils.unescapeHtml4(x.getMessage()));
				a.setType(x.getType());
				a.setNoteTotale(note);
				return a;
			}).collect(Collectors.toList());
			note.setAlertes(alertes);
		}
		List<Appareil> appreils = appareilRepository.findAll();
		Iterable<Appareil> iterableFilteredAppareils = appareilRepository.findAllById(appareilIds);
		List<Appareil> filteredAppareils = new ArrayList<>();
		iterableFilteredAppareils.forEach(filteredAppareils::add);
		List<NoteAppareil> noteAppList = new ArrayList<>();
		for (NoteAppareilDto noteAppareilDto : noteEngagementInd.getNotesAppareil()) {
			if (noteAppareilDto.getCodeAppareil() != null) {
				Optional<Appareil> appExist = filteredAppareils.stream()
						.filter(x -> x.getAbbreviation().equals(noteAppareilDto.getCodeAppareil()))
						.findFirst();
				if (appExist.isPresent()) {
					NoteAppareil noteApp = buildNoteAppareil(corpsList, juges, event, participant, categoryId,
							passageAjustement, note, appreils, noteAppareilDto);
					noteAppList.add(noteApp);
				}
			}
		}
		note.setNotesAppareil(noteAppList);
		return note;
	}

	/**
	 * Builds one appareil note from its DTO: it resolves the regroupement by idFFG and the
	 * appareil by abbreviation, copies the alerts, builds each passage note, and copies the
	 * engagement links of the total note. When the appareil is unknown, its ids stay unset.
	 */
	private NoteAppareil buildNoteAppareil(List<Corps> corpsList, Map<String, Juge> juges, Evenement event,
			ParticipantExportDto participant, Long categoryId, List<Passage> passageAjustement, NoteTotale note,
			List<Appareil> appreils, NoteAppareilDto noteAppareilDto) {
		NoteAppareil noteApp = new NoteAppareil();
		noteApp.setCodeAppareil(noteAppareilDto.getCodeAppareil());
		noteApp.setValeur(noteAppareilDto.getValeur());
		noteApp.setScale(noteAppareilDto.getScale() == null ? 1 : noteAppareilDto.getScale());

		if (noteAppareilDto.getRegroupement() != null) {
			Optional<RegroupementAppareil> opt = this.regroupementAppareilRepository
					.findByIdFFG(noteAppareilDto.getRegroupement().getIdFFG());
			if (opt.isPresent()) {
				noteApp.setRegroupementAppareil(opt.get());
			}
		}

		Optional<Appareil> appExist = appreils.stream()
				.filter(x -> x.getAbbreviation().equals(noteAppareilDto.getCodeAppareil()))
				.findFirst();

		if (appExist.isPresent()) {
			noteApp.setAppareilId(appExist.get().getId());
			noteApp.setIdAppareil(appExist.get().getId());
		}

		if (!CollectionUtils.isEmpty(noteAppareilDto.getAlertes())) {
			List<AlerteMessage> alertes = noteAppareilDto.getAlertes().stream().map(x -> {
				AlerteMessage a = new AlerteMessage();
				a.setIndex(x.getIndex());
				a.setMessage(x.getMessage());
				a.setType(x.getType());
				a.setNoteAppareil(noteApp);
				return a;
			}).collect(Collectors.toList());
			noteApp.setAlertes(alertes);
		}

		noteApp.setNoteTotale(note);
		List<NotePassage> notePassageList = new ArrayList<>();
		for (NotePassageDto notePassageDto : noteAppareilDto.getNotesPassage()) {
			NotePassage notePassage = buildNotePassage(corpsList, juges, event, participant, categoryId,
					passageAjustement, noteApp, appExist, notePassageDto);
			notePassageList.add(notePassage);
		}
		noteApp.setNotesPassage(notePassageList);
		noteApp.setEngagementEns(note.getEngagementEns());
		noteApp.setEngagementEqu(note.getEngagementEqu());
		noteApp.setEngagementIndiv(note.getEngagementIndiv());
		return noteApp;
	}

	/**
	 * Builds one passage note and links it to a stored passage. The exported passage with the same
	 * appareil code and index is looked up in the participant DTO. Stored passages are then
	 * searched by the actor of the participant's first passage, appareil code, index and the id
	 * passed as categoryId, falling back to passageAjustement. A passage note with corps notes
	 * marks the linked passages as passed.
	 */
	private NotePassage buildNotePassage(List<Corps> corpsList, Map<String, Juge> juges, Evenement event,
			ParticipantExportDto participant, Long categoryId, List<Passage> passageAjustement,
			NoteAppareil noteApp, Optional<Appareil> appExist, NotePassageDto notePassageDto) {
		NotePassage notePassage = new NotePassage();
		notePassage.setValeur(notePassageDto.getValeur());
		notePassage.setEstEnAttente(notePassageDto.getEstEnAttente());
		notePassage.setPenalite(notePassageDto.getPenalite());
		notePassage.setNoteAppareil(noteApp);
		notePassage.setScale(notePassageDto.getScale() == null ? 1 : notePassageDto.getScale());
		notePassage.setNoteNulleRaison(notePassageDto.getNoteNulleRaison());
		if (!CollectionUtils.isEmpty(notePassageDto.getAlertes())) {
			List<AlerteMessage> alertes = notePassageDto.getAlertes().stream().map(x -> {
				AlerteMessage a = new AlerteMessage();
				a.setIndex(x.getIndex());
				a.setMessage(x.getMessage());
				a.setType(x.getType());
				a.setNotePassage(notePassage);
				return a;
			}).collect(Collectors.toList());
			notePassage.setAlertes(alertes);
		}
		Optional<PassageLocalDto> passageOpt = participant.getPassages().stream()
				.filter(
						x -> x.getCodeAppareil().equals(noteApp.getCodeAppareil())
								&& x.getIndex().equals(notePassageDto.getPassage()))
				.findFirst();
		if (passageOpt.isPresent()) {
			PassageLocalDto passage = passageOpt.get();

			Long acteurId = null;
			if (participant.getPassages().size() > 0
					&& participant.getPassages().get(0).getActeur() != null) {
				acteurId = participant.getPassages().get(0).getActeur().getId();
			}

			List<Passage> passagesExist = this.passageRepository.findByActeurIdAndAppareilAndIndex(
					acteurId, passage.getCodeAppareil(), passage.getIndex(),
					categoryId);
			Passage passageExist = null;
			if (!passagesExist.isEmpty()) {
				passagesExist.forEach(p -> {
					if (!CollectionUtils.isEmpty(notePassageDto.getNotesCorps())) {
						p.setIsPassed(true);
					}
				});
				passageExist = passagesExist.get(0);
			} else {
				Optional<Passage> pExist = passageAjustement.stream()
						.filter(x -> x.getCodeAppareil().equals(passage.getCodeAppareil())
								&& x.getIndex().equals(passage.getIndex()))
						.findFirst();
				if (pExist.isPresent()) {
					passageExist = pExist.get();
				}
			}

			if (passageExist != null) {
				if (!CollectionUtils.isEmpty(notePassageDto.getNotesCorps())) {
					passageExist.setIsPassed(true);
				}
				notePassage.setPassageId(passageExist);
				Long passageIndex = Long.valueOf(passageExist.getIndex());
				// The linked passage's index fills passageIndex, passage and indiceInconnue alike,
				// which is how hasNotePassage and buildNote later compare passages.
				notePassage.setPassageIndex(passageIndex);
				notePassage.setPassage(passageExist.getIndex());
				notePassage.setIndiceInconnue(Long.valueOf(passageExist.getIndex()));
			}
		}
		List<NoteCorps> noteCorpsList = new ArrayList<>();
		for (NoteCorpsDto noteCorpsDto : notePassageDto.getNotesCorps()) {
			NoteCorps noteCorps = buildNoteCorps(corpsList, juges, event, appExist, notePassage,
					noteCorpsDto);
			noteCorpsList.add(noteCorps);
		}
		notePassage.setNotesCorps(noteCorpsList);
		return notePassage;
	}

	/**
	 * Builds one corps note, with its alerts and its corps taken from the preloaded list. A null
	 * passage note (noteNulleRaison set) forces the value to 0 and builds no judge notes.
	 * Otherwise, element totals, when present, come with judge notes that hold their element
	 * marks; without them, plain judge notes are built.
	 */
	private NoteCorps buildNoteCorps(List<Corps> corpsList, Map<String, Juge> juges, Evenement event,
			Optional<Appareil> appExist, NotePassage notePassage, NoteCorpsDto noteCorpsDto) {
		NoteCorps noteCorps = new NoteCorps();
		noteCorps.setNotePassage(notePassage);
		noteCorps.setScale(noteCorpsDto.getScale());
		noteCorps.setPassageIndex(noteCorpsDto.getPassageIndex());
		noteCorps.setDossart(noteCorpsDto.getDossart());
		noteCorps.setIndiceInconnue(noteCorpsDto.getIndice());
		noteCorps.setCorpsCalculeName(noteCorpsDto.getCorpsCalculeName());
		if (appExist.isPresent()) {
			noteCorps.setAppareilId(appExist.get().getId());
		}
		if (!CollectionUtils.isEmpty(noteCorpsDto.getAlertes())) {
			List<AlerteMessage> alertes = noteCorpsDto.getAlertes().stream().map(x -> {
				AlerteMessage a = new AlerteMessage();
				a.setIndex(x.getIndex());
				a.setMessage(x.getMessage());
				a.setType(x.getType());
				a.setNoteCorps(noteCorps);
				return a;
			}).collect(Collectors.toList());
			noteCorps.setAlertes(alertes);
		}
		Optional<Corps> corps = corpsList.stream()
				.filter(
						x -> x.getId().equals(noteCorpsDto.getCorps().getId()))
				.findFirst();
		if (corps.isPresent()) {
			noteCorps.setCorps(corps.get());
			noteCorps.setCorpId(corps.get().getId());
		}
		if (notePassage.getNoteNulleRaison() != null) {
			noteCorps.setValeur(new BigDecimal(0));
		} else {
			noteCorps.setValeur(noteCorpsDto.getValeur());
			if (noteCorpsDto.getNotesTotalesElement() != null && !noteCorpsDto.getNotesTotalesElement().isEmpty()) {
				List<NoteTotaleElement> noteElementList = new ArrayList<>();
				for (NoteTotaleElementDto noteElementDto : noteCorpsDto.getNotesTotalesElement()) {
					NoteTotaleElement noteElement = buildNoteTotaleElement(noteCorps, noteElementDto);
					noteElementList.add(noteElement);
				}
				noteCorps.setNotesTotalesElement(noteElementList);
				List<NoteJuge> noteJugeList = new ArrayList<>();
				for (NoteJugeDto noteJugeDto : noteCorpsDto.getNotesJuge()) {
					NoteJuge noteJuge = buildNoteJuge(juges, event, noteCorps, corps, noteJugeDto);
					noteJugeList.add(noteJuge);
				}
				noteCorps.setNotesJuge(noteJugeList);
			} else if (noteCorpsDto.getNotesJuge() != null && !noteCorpsDto.getNotesJuge().isEmpty()) {
				List<NoteJuge> noteJugeList = new ArrayList<>();
				for (NoteJugeDto noteJugeDto : noteCorpsDto.getNotesJuge()) {
					NoteJuge noteJuge = createNoteJuge(juges, event, noteCorps, corps, noteJugeDto);
					noteJugeList.add(noteJuge);
				}
				noteCorps.setNotesJuge(noteJugeList);
			}
		}
		return noteCorps;
	}

	private NoteTotaleElement buildNoteTotaleElement(NoteCorps noteCorps, NoteTotaleElementDto noteElementDto) {
		NoteTotaleElement noteElement = new NoteTotaleElement();
		noteElement.setNoteCorps(noteCorps);
		noteElement.setValue(noteElementDto.getValue());
		noteElement.setIndex(noteElementDto.getIndex());
		return noteElement;
	}

	/**
	 * Adds the element marks to a judge note made by createNoteJuge, each element pointing back to
	 * it.
	 */
	private NoteJuge buildNoteJuge(Map<String, Juge> juges, Evenement event, NoteCorps noteCorps,
			Optional<Corps> corps, NoteJugeDto noteJugeDto) {
		NoteJuge noteJuge = createNoteJuge(juges, event, noteCorps, corps, noteJugeDto);
		List<NoteElement> notesElementList = new ArrayList<>();
		for (NoteElementDto noteElement : noteJugeDto.getNotesElement()) {
			NoteElement noteE = buildNoteElement(noteJuge, noteElement);
			notesElementList.add(noteE);
		}
		noteJuge.setNotesElement(notesElementList);
		return noteJuge;
	}

	private NoteElement buildNoteElement(NoteJuge noteJuge, NoteElementDto noteElement) {
		NoteElement noteE = new NoteElement();
		noteE.setIndex(noteElement.getIndex());
		noteE.setNoteJuge(noteJuge);
		noteE.setValeur(noteElement.getValeur());
		noteE.setTypeElement(noteElement.getType());
		return noteE;
	}

	/**
	 * Judges are cached by name in the map shared by the whole import. The first note with a given
	 * name saves a Juge, and later notes reuse it, so two judges with the same name share one
	 * Juge. corps must hold a value, since it is read with get.
	 */
	private NoteJuge createNoteJuge(Map<String, Juge> juges, Evenement event, NoteCorps noteCorps,
			Optional<Corps> corps, NoteJugeDto noteJugeDto) {
		NoteJuge noteJuge = new NoteJuge();
		noteJuge.setNoteCorps(noteCorps);
		noteJuge.setValeur(noteJugeDto.getValeur());
		noteJuge.setCorps(corps.get());
		noteJuge.setScale(noteJugeDto.getScale());
		noteJuge.setIndiceInconnue(noteJugeDto.getIndex());
		if (juges.containsKey(noteJugeDto.getJugeName())) {
			noteJuge.setJuge(juges.get(noteJugeDto.getJugeName()));
		} else {
			Juge juge = new Juge();
			juge.setNom(noteJugeDto.getJugeName());
			juge.setActeurId(noteJugeDto.getActeurId());
			juge.setIndex(noteJugeDto.getJugeIndex());
			juge.setEvenement(event);
			juge = this.jugeRepository.save(juge);
			noteJuge.setJuge(juge);
			juges.put(noteJugeDto.getJugeName(), juge);
		}
		return noteJuge;
	}

	/**
	 * Serialises the DTO to JSON and encrypts it into a file with a fixed name in exportFolder,
	 * creating the file if it is missing. Any failure is logged and turned into
	 * error.exportNote.io.
	 */
	private FileSystemResource createFile(ExportNotationDto exportDto) throws TechnicException {
		String cryptedFileName = exportFolder + File.separator + "export-notes-chiffre.ffg";
		File cryptedFile = new File(cryptedFileName);

		try {
			String data = new ObjectMapper().writeValueAsString(exportDto);
			cryptedFile.createNewFile();
			crypto.encryptFile(data, cryptedFile);

		} catch (Exception e) {
			log.error("Exception: ", e);
			throw exceptionFactory.createTechniqueException("error.exportNote.io");
		}

		FileSystemResource result = new FileSystemResource(cryptedFileName);
		return result;
	}

	/**
	 * hasNotes: the engagement had a stored total note. hasNotesPassage: at least one imported
	 * passage note overlaps a stored one. Being private, it is created only inside this class.
	 */
	private class HasNotesInfo {
		public Boolean hasNotes = false;

		public Boolean hasNotesPassage = false;
	}

	/**
	 * Builds export DTOs limited to the chosen passages. They are keyed by engagement id, so
	 * duplicates collapse, and ensembles without a participant are skipped. Only passages whose id
	 * is listed are kept, the total note's alert messages are HTML-escaped, and appareil notes
	 * whose code matches none of the kept passages are dropped.
	 */
	private List<EngagementEnsembleExportDto> getExportPassageEnsemble(List<Long> passageIds,
			List<EngagementEnsemble> engEnsembles) {
		Map<Long, EngagementEnsembleExportDto> toExportEng = new HashMap<Long, EngagementEnsembleExportDto>();
		for (EngagementEnsemble eng : engEnsembles) {
			EngagementEnsembleExportDto engDto = new EngagementEnsembleExportDto(eng);
			if (engDto.getParticipant() != null) {
				engDto.getParticipant().setPassages(new ArrayList<>());
				toExportEng.put(engDto.getId(), engDto);
				EngagementEnsembleExportDto engagement = toExportEng.get(engDto.getId());
				for (Long passageId : passageIds) {
					Optional<Passage> matchingPassage = eng.getParticipant().getPassages().stream()
							.filter(p -> p.getId().equals(passageId))
							.findFirst();
					if (matchingPassage.isPresent()) {
						engagement.getParticipant().getPassages().add(new PassageLocalDto(matchingPassage.get(), null));
					}
				}
				List<String> codesAppareil = engagement.getParticipant().getPassages().stream()
						.map(passage -> passage.getCodeAppareil())
						.collect(Collectors.toList());
				if (engagement.getNote() != null && !CollectionUtils.isEmpty(engagement.getNote().getNotesAppareil())) {
					if (!CollectionUtils.isEmpty(engagement.getNote().getAlertes())) {
						for (MessageAlerteDto alerte : engagement.getNote().getAlertes()) {
							alerte.setMessage(StringEscapeUtils.escapeHtml4(alerte.getMessage()));
						}
					}

					List<NoteAppareilDto> toDelete = new ArrayList<>();
					for (int i = 0; i < engagement.getNote().getNotesAppareil().size(); i++) {
						NoteAppareilDto noteApp = engagement.getNote().getNotesAppareil().get(i);
						if (!codesAppareil.contains(noteApp.getCodeAppareil())) {
							toDelete.add(noteApp);
						}
					}
					engagement.getNote().getNotesAppareil().removeAll(toDelete);
				}
			}
		}
		return toExportEng.values().stream().collect(Collectors.toList());
	}

	/**
	 * Same as the ensemble variant, except that appareil codes come from all listed passages
	 * loaded by id, not only from this team's own passages.
	 */
	private List<EngagementEquipeExportDto> getExportPassageEquipes(List<Long> passageIds,
			List<EngagementEquipe> engEquipes) {
		Map<Long, EngagementEquipeExportDto> toExportEng = new HashMap<Long, EngagementEquipeExportDto>();

		for (EngagementEquipe eng : engEquipes) {
			if (eng.getParticipant() != null) {
				EngagementEquipeExportDto engDto = new EngagementEquipeExportDto(eng);
				engDto.getParticipant().setPassages(new ArrayList<>());
				toExportEng.put(engDto.getId(), engDto);
				EngagementEquipeExportDto engagement = toExportEng.get(engDto.getId());
				for (Long passageId : passageIds) {
					Optional<Passage> matchingPassage = eng.getParticipant().getPassages().stream()
							.filter(p -> p.getId().equals(passageId))
							.findFirst();
					if (matchingPassage.isPresent()) {
						engagement.getParticipant().getPassages().add(new PassageLocalDto(matchingPassage.get(), null));
					}
				}
				Iterable<Passage> passages = this.passageRepository.findAllById(passageIds);
				List<String> codesAppareil = StreamSupport.stream(passages.spliterator(), false)
						.map(passage -> passage.getCodeAppareil())
						.collect(Collectors.toList());
				if (engagement.getNote() != null && !CollectionUtils.isEmpty(engagement.getNote().getNotesAppareil())) {
					if (!CollectionUtils.isEmpty(engagement.getNote().getAlertes())) {
						for (MessageAlerteDto alerte : engagement.getNote().getAlertes()) {
							alerte.setMessage(StringEscapeUtils.escapeHtml4(alerte.getMessage()));
						}
					}

					List<NoteAppareilDto> toDelete = new ArrayList<>();
					for (int i = 0; i < engagement.getNote().getNotesAppareil().size(); i++) {
						NoteAppareilDto noteApp = engagement.getNote().getNotesAppareil().get(i);
						if (!codesAppareil.contains(noteApp.getCodeAppareil())) {
							toDelete.add(noteApp);
						}
					}
					engagement.getNote().getNotesAppareil().removeAll(toDelete);
				}
			}
		}
		return toExportEng.values().stream().collect(Collectors.toList());
	}

	/**
	 * Same as the ensemble variant, except that individuals without a participant are still added
	 * to the result.
	 */
	private List<EngagementIndividuelExportDto> getExportPassageIndivs(List<Long> passageIds,
			List<EngagementIndividuel> engIndivs) {
		Map<Long, EngagementIndividuelExportDto> toExportEng = new HashMap<Long, EngagementIndividuelExportDto>();

		for (EngagementIndividuel eng : engIndivs) {
			EngagementIndividuelExportDto engDto = new EngagementIndividuelExportDto(eng);
			if (engDto.getParticipant() != null) {
				engDto.getParticipant().setPassages(new ArrayList<>());
			}

			toExportEng.put(engDto.getId(), engDto);
			EngagementIndividuelExportDto engagement = toExportEng.get(engDto.getId());
			for (Long passageId : passageIds) {
				if (eng.getParticipant() != null) {
					Optional<Passage> matchingPassage = eng.getParticipant().getPassages().stream()
							.filter(p -> p.getId().equals(passageId))
							.findFirst();
					if (matchingPassage.isPresent()) {
						engagement.getParticipant().getPassages().add(new PassageLocalDto(matchingPassage.get(), null));
					}
				}
			}
			List<String> codesAppareil = engagement.getParticipant().getPassages().stream()
					.map(passage -> passage.getCodeAppareil())
					.collect(Collectors.toList());
			if (engagement.getNote() != null && !CollectionUtils.isEmpty(engagement.getNote().getNotesAppareil())) {
				if (!CollectionUtils.isEmpty(engagement.getNote().getAlertes())) {
					for (MessageAlerteDto alerte : engagement.getNote().getAlertes()) {
						alerte.setMessage(StringEscapeUtils.escapeHtml4(alerte.getMessage()));
					}
				}

				List<NoteAppareilDto> toDelete = new ArrayList<>();
				for (int i = 0; i < engagement.getNote().getNotesAppareil().size(); i++) {
					NoteAppareilDto noteApp = engagement.getNote().getNotesAppareil().get(i);
					if (!codesAppareil.contains(noteApp.getCodeAppareil())) {
						toDelete.add(noteApp);
					}
				}
				engagement.getNote().getNotesAppareil().removeAll(toDelete);
			}
		}
		return toExportEng.values().stream().collect(Collectors.toList());
	}

	/**
	 * Splits a comma-separated string without trimming. Example: "A,B" gives A and B, and "" gives
	 * an empty list.
	 */
	private List<String> getIds(String ids) {
		List<String> result = new ArrayList<>();
		String concat[] = ids.split(",");
		if (concat != null && concat.length > 0 && !"".equals(concat[0])) {
			for (String id : concat) {
				result.add(id);
			}
		} else {
			return new ArrayList<>();
		}
		return result;
	}

	/**
	 * A null code string reads every appareil note of the category; otherwise only the listed
	 * codes are read.
	 */
	public List<NoteAppareil> findNotesAppareilByCategory(Long catId, String appsCode) {
		List<NoteAppareil> notesApp = new ArrayList<>();
		if (appsCode != null) {
			List<String> codeAppareils = getIds(appsCode);
			notesApp = noteAppareilRepository.findAllByCategoriesIdAndCodeAppareils(catId, codeAppareils);
		} else {
			notesApp = noteAppareilRepository.findAllByCategoriesId(catId);
		}
		return notesApp;
	}

	/**
	 * Prefers a DIFF-typed corps note that comes from a computed corps (corpsCalculeName set),
	 * else takes the first DIFF-typed note. One such note is expected, since Optional.get throws
	 * otherwise.
	 */
	public NoteCorps findNotesCorpsDifficulte(Long engagementId, String codeApp, Integer passageIndex) {
		List<NoteCorps> noteCorps = new ArrayList<>();
		noteCorps = noteCorpsRepository.findNoteCorpsDifficulte(engagementId, codeApp, passageIndex);
		Optional<NoteCorps> optNoteDiff = noteCorps.stream().filter(nd -> nd.getCorpsCalculeName() != null
				&& nd.getCorps().getType() != null && CorpsTypeCode.DIFF.name().equals(nd.getCorps().getType().getCode()))
				.findAny();
		if (optNoteDiff.isPresent()) {
			return optNoteDiff.get();
		} else {
			optNoteDiff = noteCorps.stream().filter(nd -> nd.getCorps().getType() != null
					&& CorpsTypeCode.DIFF.name().equals(nd.getCorps().getType().getCode())).findFirst();
			return optNoteDiff.get();
		}
	}

	/**
	 * An absent property parses as false.
	 */
	public Boolean getConfigReouvertureNote() {
		return Boolean.parseBoolean(env.getProperty("jugeArbitre.indicationReouverture"));
	}

	/**
	 * Returns null when the property is absent, so callers can tell an unset option from false.
	 */
	public Boolean getConfigAffichageDrapeaux() {
		if (env.getProperty("ecran.passage.drapeau.visible") != null) {
			return Boolean.parseBoolean(env.getProperty("ecran.passage.drapeau.visible"));
		} else {
			return null;
		}
	}

	/**
	 * Same rule as the flag option: null when the property is absent.
	 */
	public Boolean getConfigAffichageDossards() {
		if (env.getProperty("ecran.passage.dossard.visible") != null) {
			return Boolean.parseBoolean(env.getProperty("ecran.passage.dossard.visible"));
		} else {
			return null;
		}
	}

	/**
	 * Gathers every individual, ensemble and team engagement of the given events, whatever their
	 * category, plus the requested categories. A category's parent is added when no exported
	 * category yet has the parent's idCompet. Appareil and subdivision ids are passed on unchanged
	 * for the importer, and createFile writes the encrypted file.
	 */
	public FileSystemResource export(List<Long> eventIds, List<Long> categorieIds, List<Long> appareilIds, List<Long> subDivisionIds)
			throws TechnicException {
		ExportNotationDto exportDto = new ExportNotationDto();
		List<EngagementIndividuel> engIndivs = new ArrayList<>();
		List<EngagementEnsemble> engEnsembles = new ArrayList<>();
		List<EngagementEquipe> engEquipes = new ArrayList<>();

		for (Long evtId : eventIds) {
			engIndivs.addAll(engagementIndividuelRepository.findbyEvenement(evtId));
			engEnsembles.addAll(engagementEnsembleRepository.findbyEvenement(evtId));
			engEquipes.addAll(engagementEquipeRepository.findbyEvenement(evtId));
		}

		exportDto.setEngIndivs(engIndivs.stream().map(EngagementIndividuelExportDto::new).collect(Collectors.toList()));
		exportDto.setEngEnsembles(
				engEnsembles.stream().map(EngagementEnsembleExportDto::new).collect(Collectors.toList()));
		exportDto.setEngEquipes(engEquipes.stream().map(EngagementEquipeExportDto::new).collect(Collectors.toList()));
		List<CategorieExportDto> exportCategories = new ArrayList<CategorieExportDto>();
		for (Long catId : categorieIds) {
			Optional<Categorie> optionalCateg = categorieRepository.findById(catId);
			if (optionalCateg.isPresent()) {
				exportCategories.add(new CategorieExportDto(optionalCateg.get()));
				// The parent check compares idCompet, so a parent is added only once, however many
				// of its children are requested.
				if (optionalCateg.get().getCategorieParent() != null) {
					Long idCompet = optionalCateg.get().getCategorieParent().getIdCompet();
					if (optionalCateg.get().getCategorieParent() != null
							&& !exportCategories.stream()
							.anyMatch(cat -> Objects.equals(cat.getIdCompet(), idCompet))) {
						exportCategories.add(new CategorieExportDto(optionalCateg.get().getCategorieParent()));
					}
				}

			}
		}
		exportDto.setCategories(exportCategories);
		exportDto.setAppareilIds(appareilIds);
		exportDto.setSubDivisionIds(subDivisionIds);
		FileSystemResource exportFile = this.createFile(exportDto);
		return exportFile;
	}
}
