/*
 * Computes a jury's body score from the judges' individual notes. It picks the applicable
 * algorithm of a scoring method from the judge count and its parity, floors the judges' notes,
 * evaluates the algorithm's mXparser formula over them, and floors the result. Standard methods
 * evaluate the formula once over all notes. Element-by-element methods group notes by element
 * index, score each group, then subtract each group score divided by ten from a starting note. For
 * algorithms flagged for analysis, the spread of the kept notes is checked against a tolerance
 * table; if it is exceeded and two algorithms apply, the non-conform one is rerun with an alert.
 */
package fr.zensato.engine.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.model.AlerteMessageBean;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.AlgorithmeCorpsJuryBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.engine.model.EcartBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.engine.model.NoteTotaleElementBean;
import fr.zensato.engine.model.TypeAlerte;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NotationCorpsJuryEngine extends NotationEngine {

	/**
	 * Runs the given algorithm as is, with no selection, gap analysis or final validation; the
	 * judges' notes are floored in place before the formula runs.
	 */
	@Override
	public NoteBean testAlgorithm(List<NoteBean> listNotes, AlgorithmeBean algorithme) throws GenericException {
		checkNote(listNotes, algorithme);
		List<NoteBean> notes = truncateNoteBeforeAlgo(listNotes, algorithme);

		NoteBean note = performAlgorithm(notes, algorithme);
		// On tronque le résultat
		return truncateNoteAfterAlgo(note, algorithme);
	}

	@Override
	public NoteBean executeAlgorithm(List<NoteBean> listNotes, MethodeNotationBean method, Integer... parametrages)
			throws GenericException {
		// When two algorithms apply, the conform one is chosen first; the gap check below may
		// switch to the non-conform one.
		AlgorithmeBean algorithme = chooseApplicableAlgorithm(method, listNotes);
		checkNote(listNotes, algorithme);
		List<NoteBean> notes = truncateNoteBeforeAlgo(listNotes, algorithme);

		NoteBean note = performAlgorithm(notes, algorithme, parametrages);

		// On vérifie l'écart
		AlgorithmeCorpsJuryBean algo = (AlgorithmeCorpsJuryBean) algorithme;
		// Only algorithms flagged for analysis check the judges' spread; the tolerance is looked
		// up from the body score before it is floored.
		if (algo.isAnalyse()) {
			Double ecart = getEcart(algo, note);

			// checkEcart works on the floored notes and drops excluded extremes before measuring
			// max minus min; when it fails but the applicable set is not exactly two algorithms,
			// the first score is kept unchanged.
			if (!checkEcart(algo, note, ecart, notes)) {
				List<AlgorithmeBean> algos = chooseApplicableAlgorithms(method, listNotes);
				if (algos.size() == 2) {

					List<AlgorithmeCorpsJuryBean> algosCJ = algos.stream().map(alg -> (AlgorithmeCorpsJuryBean) alg)
							.collect(Collectors.toList());
					// Passing false selects the algorithm whose conformity flag is false.
					algorithme = chooseApplicableAlgorithmGap(listNotes, algosCJ, false);
					// The alert goes on the first judge note, the same object as notes.get(0)
					// since truncation returns the same list, and any existing alerts there are
					// replaced; in standard mode performStandard copies judge alerts into its
					// result, which is how this alert reaches the returned note.
					listNotes.get(0).setAlertes(new ArrayList<>());
					listNotes.get(0).getAlertes().add(new AlerteMessageBean(
							((AlgorithmeCorpsJuryBean) algorithme).getAlerte(), null, TypeAlerte.ECART));
					// Recomputed from the already floored notes, so the judges' notes are not
					// truncated a second time.
					note = performAlgorithm(notes, algorithme, parametrages);

				}
			}
		}
		// On tronque le résultat
		note = truncateNoteAfterAlgo(note, algorithme);
		// On effectue les vérifications sur la note finale.
		return validateNote(note, method);
	}

	/**
	 * Same flow with an explicit starting note, which only element-by-element scoring uses; no gap
	 * analysis is done on this path.
	 */
	@Override
	public NoteBean executeAlgorithm(List<NoteBean> listNotes, MethodeNotationBean method, NoteDepartBean noteDepart,
			Integer... parametrages) throws GenericException {
		AlgorithmeBean algorithme = chooseApplicableAlgorithm(method, listNotes);
		checkNote(listNotes, algorithme);

		List<NoteBean> notes = truncateNoteBeforeAlgo(listNotes, algorithme);

		NoteBean note = performAlgorithm(notes, algorithme, noteDepart, parametrages);

		// On tronque le résultat
		note = truncateNoteAfterAlgo(note, algorithme);
		// On effectue les vérifications sur la note finale.
		return validateNote(note, method);
	}

	/**
	 * Throws a technical exception when the method defines no algorithm, and a business exception
	 * when none applies or more than two apply.
	 */
	@Override
	public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean method, List<NoteBean> listNotes)
			throws GenericException {
		// On récupère les algorithmes disponible pour la méthode
		if (CollectionUtils.isEmpty(method.getAlgorithmes())) {
			throw exceptionFactory.createTechniqueException("error.algo.undefined");
		}

		List<AlgorithmeBean> algos = chooseApplicableAlgorithms(method, listNotes);
		if (CollectionUtils.isEmpty(algos)) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.noresult");
		}

		// Two candidates are accepted only as a conform/non-conform pair, and here the conform one
		// is returned.
		if (algos.size() == 2) {
			List<AlgorithmeCorpsJuryBean> algosCJ = algos.stream().map(alg -> (AlgorithmeCorpsJuryBean) alg)
					.collect(Collectors.toList());
			return chooseApplicableAlgorithmGap(listNotes, algosCJ, true);
		} else if (algos.size() > 1) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.toomuchresult");
		}
		// algos holds exactly one element at this point, so the Optional is always present.
		Optional<AlgorithmeBean> result = null;
		result = algos.stream().findFirst();
		return result.isPresent() ? result.get() : null;

	}

	/**
	 * A single ALWAYS algorithm is returned alone; otherwise candidates come from judge-count
	 * parity, a pair of ALWAYS algorithms and matching OTHER rules.
	 */
	public List<AlgorithmeBean> chooseApplicableAlgorithms(MethodeNotationBean method, List<NoteBean> listNotes) {
		// Valable pour tous
		List<AlgorithmeBean> listResults = null;
		if (!CollectionUtils.isEmpty(method.getAlgorithmes().stream()
				.filter(c -> c.getApplicabilite().equals(ApplicabilityBean.ALWAYS)).collect(Collectors.toList()))) {
			listResults = method.getAlgorithmes().stream()
					.filter(c -> c.getApplicabilite().equals(ApplicabilityBean.ALWAYS)).collect(Collectors.toList());
		}

		// listResults stays null when no ALWAYS algorithm exists.
		if (!CollectionUtils.isEmpty(listResults) && listResults.size() == 1) {
			return listResults;
		}
		// sinon on récupère ceux qui sont spécifiques
		int nbJuges = listNotes.size();
		// In element-by-element mode each judge gives one note per element, plus one for penalty
		// and one for stability when those flags are set, so the judge count is total notes
		// divided by that group count; 4 elements with penalty on and stability off give 5 groups,
		// and 25 notes give 5 judges. Integer division drops any remainder.
		if (((MethodeNotationCorpsJuryBean) method).isElementParElement()) {
			nbJuges = ((MethodeNotationCorpsJuryBean) method).getNbElement();
			if (Boolean.TRUE.equals(((MethodeNotationCorpsJuryBean) method).getIsPen())) {
				nbJuges = nbJuges + 1;
			}
			if (Boolean.TRUE.equals(((MethodeNotationCorpsJuryBean) method).getIsStab())) {
				nbJuges = nbJuges + 1;
			}
			nbJuges = listNotes.size() / nbJuges;
		}
		List<AlgorithmeBean> algos = new ArrayList<>();
		// Zero judges counts as even.
		if (nbJuges % 2 == 0) {
			algos.addAll(method.getAlgorithmes().stream().filter(c -> c.getApplicabilite().equals(ApplicabilityBean.EVEN))
					.collect(Collectors.toList()));
		} else {
			algos.addAll(method.getAlgorithmes().stream().filter(c -> c.getApplicabilite().equals(ApplicabilityBean.ODD))
					.collect(Collectors.toList()));
		}
		// Puis ceux qui sont "OTHER"
		List<AlgorithmeBean> algoTemp = method.getAlgorithmes().stream()
				.filter(c -> c.getApplicabilite().equals(ApplicabilityBean.OTHER)).collect(Collectors.toList());
		// Exactly two ALWAYS algorithms are added next to the parity ones; three or more are not
		// added.
		if (!CollectionUtils.isEmpty(listResults) && listResults.size() == 2) {
			algos.addAll(listResults);
		}
		// OTHER algorithms are kept when their operator and threshold match nbJuges.
		algos.addAll(algoTemp.stream().filter(isApplicable(nbJuges)).collect(Collectors.toList()));
		return algos;
	}

	/**
	 * Both candidates must be flagged for analysis and carry different conformity flags, otherwise
	 * a business exception is thrown; isConform then picks which of the two is returned.
	 */
	public AlgorithmeCorpsJuryBean chooseApplicableAlgorithmGap(List<NoteBean> notes,
			List<AlgorithmeCorpsJuryBean> algos, boolean isConform) throws GenericException {
		AlgorithmeCorpsJuryBean algo1 = algos.get(0);
		AlgorithmeCorpsJuryBean algo2 = algos.get(1);

		if (!algo1.isAnalyse() || !algo2.isAnalyse()) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.toomuchresult");
		} else if (algo1.getIsConform().equals(algo2.getIsConform())) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.unknowconformity");
		}

		if (!isConform) {
			return !algo1.getIsConform() ? algo1 : algo2;
		}

		return algo1.getIsConform() ? algo1 : algo2;
	}

	/**
	 * The threshold sits on the left of each comparison, so LOWER_THAN keeps algorithms whose
	 * threshold exceeds the judge count: with a threshold of 5, LOWER_THAN matches 4 judges and
	 * GREATEREAQUAL_THAN matches 5 or more. Unknown operators never match.
	 */
	public static Predicate<AlgorithmeBean> isApplicable(int nbJuges) {
		return algo -> {
			switch (((AlgorithmeCorpsJuryBean) algo).getOperateurApplicabilite()) {

			case EQUAL:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() == nbJuges;
			case NOTEQUAL:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() != nbJuges;
			case LOWER_THAN:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() > nbJuges;
			case GREATER_THAN:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() < nbJuges;
			case LOWEREQUAL_THAN:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() >= nbJuges;
			case GREATEREAQUAL_THAN:
				return ((AlgorithmeCorpsJuryBean) algo).getNbApplicabilite().intValue() <= nbJuges;
			default:
				return false;
			}
		};
	}

	/**
	 * Scores each element group separately and combines the group scores into one body score
	 * subtracted from a starting note.
	 */
	private NoteBean performElement(final List<NoteBean> listNotes, AlgorithmeCorpsJuryBean algorithme,
			NoteDepartBean noteDepart, Integer... param) throws GenericException {

		NoteBean note = new NoteBean();

		Map<String, List<NoteBean>> mapNoteBean = new HashMap<>(listNotes.size());

		// On regroupe les notes par type d'élément
		listNotes.stream().forEach(noteElement -> {
			// Notes without an element index are left out of every group.
			if (noteElement.getIndexElement() != null) {
				List<NoteBean> listeTemp = mapNoteBean.get(noteElement.getIndexElement());
				if (CollectionUtils.isEmpty(listeTemp)) {
					listeTemp = new ArrayList<>();
				}
				listeTemp.add(noteElement);
				mapNoteBean.put(noteElement.getIndexElement(), listeTemp);
			}
		});

		// On effectue l'algorithme pour chaque type d'élément.
		final List<NoteBean> notesFinales = new ArrayList<>();
		// HashMap key order is unspecified, so per-element totals and alerts do not follow element
		// order.
		for (String key : mapNoteBean.keySet()) {
			// Each group is scored with the same formula; in this mode performStandard copies no
			// judge alerts, so the only collected alerts are the penalty ones, added for the "pen"
			// group when its judges' values differ.
			NoteBean notTemp = performStandard(mapNoteBean.get(key), algorithme, param);
			// on vérifie que les notes PEN sont toutes égales
			if ("pen".equalsIgnoreCase(key) && !checkOkPenalite(mapNoteBean.get(key))) {
				if (CollectionUtils.isEmpty(notTemp.getAlertes())) {
					notTemp.setAlertes(new ArrayList<>());
				}
				notTemp.getAlertes().add(new AlerteMessageBean(
						"Attention, différence entre les pénalités saisies", null, TypeAlerte.PENALITE));
			}
			notesFinales.add(notTemp);

			// sauvegarde de la note
			NoteTotaleElementBean noteTotaleElement = new NoteTotaleElementBean();
			// Each group's score is recorded on the overall note, which it links back to.
			noteTotaleElement.setIndex(key);
			noteTotaleElement.setValue(notTemp.getValeur());
			noteTotaleElement.setNoteCorps(note);
			if (CollectionUtils.isEmpty(note.getNotesTotalesElement())) {
				note.setNotesTotalesElement(new ArrayList<>());
			}
			note.getNotesTotalesElement().add(noteTotaleElement);
		}

		// On recherche la note de départ à considérer
		NoteDepartBean noteDepartBean = null;
		// An explicit starting note wins; otherwise the first active starting note of the method
		// is used.
		if (noteDepart != null) {
			noteDepartBean = noteDepart;
		} else if (algorithme.getMethodeNotation() != null) {
			MethodeNotationCorpsJuryBean mnCJ = (MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation();
			for (NoteDepartBean ndep : mnCJ.getNotesDepart()) {
				if (ndep.isActive()) {
					noteDepartBean = ndep;
					break;
				}
			}
		}

		// On fait la différence note départ - notes
		note.setAlertes(new ArrayList<>());
		// Each group score is divided by ten and subtracted, with null values counting as zero: a
		// starting value of 10 with group scores 25 and 30 yields 10 − 2.5 − 3.0 = 4.5.
		BigDecimal valeur = BigDecimal.valueOf(noteDepartBean.getValeur());
		for (NoteBean noteFinale : notesFinales) {
			valeur = valeur.subtract(convertToDecimal(noteFinale.getValeur()));
			if (!CollectionUtils.isEmpty(noteFinale.getAlertes())) {
				note.getAlertes().addAll(noteFinale.getAlertes());
			}
		}
		note.setValeur(valeur);
		// The result carries the method id as its index, as performStandard does.
		note.setIndiceInconnue(algorithme.getMethodeNotation().getId());
		return note;

	}

	private NoteBean performElement(final List<NoteBean> listNotes, AlgorithmeCorpsJuryBean algorithme,
			Integer... param) throws GenericException {
		return performElement(listNotes, algorithme, null, param);

	}

	private NoteBean performStandard(List<NoteBean> listNotes, AlgorithmeCorpsJuryBean algorithme, Integer... param)
			throws GenericException {

		List<PrimitiveElement> arguments = new ArrayList<>();
		String function = algorithme.getClearFonction();
		MethodeNotationCorpsJuryBean mcj = (MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation();

		// The judge count is taken before notes with a null value are dropped by cleanExtremum.
		int nbJuge = listNotes.size();

		// Excluded extremes become zero-valued notes that keep their judge index, and completeNote
		// pads with zero notes up to the configured maximum, so every nx variable the formula
		// names for those judges is defined.
		List<NoteBean> noteTemp = cleanExtremum(listNotes, algorithme);

		completeNote(noteTemp, algorithme);

		// Each note becomes an mXparser argument named nx followed by its index, such as "nx3 =
		// 7.5".
		for (NoteBean note : noteTemp) {
			String argumentCourant = String.join("", "nx", String.valueOf(note.getIndiceInconnue()), " = ",
					String.valueOf(note.getValeur()));
			arguments.add(new Argument(argumentCourant));
		}

		// ajout du paramètre
		if (function.contains("nj")) {
			String argumentCourant = String.join("", "nj", " = ", String.valueOf(nbJuge));
			arguments.add(new Argument(argumentCourant));
		}
		// nex is the number of judges left after exclusions: 7 judges with one low and one high
		// excluded give nex = 5.
		int extremum = algorithme.getExclusionNoteBasse() + algorithme.getExclusionNoteHaute();

		// ajout du paramètre
		if (function.contains("nex")) {
			String argumentCourant = String.join("", "nex", " = ", String.valueOf(nbJuge - extremum));
			arguments.add(new Argument(argumentCourant));
		}

		PrimitiveElement[] variablesTab = new PrimitiveElement[arguments.size()];
		Expression e = new Expression(function, arguments.toArray(variablesTab));

		// Arrondi à la moitié supérieur si on est sur la moitié de la valeur
		double result = calculateHalfUpRounding(e);

		// A NaN result from evaluation becomes a business exception.
		if (Double.isNaN(result)) {
			throw exceptionFactory.createBusinessException("error.notation.algo.calcul");
		}
		// Transformation du résultat
		NoteBean note = new NoteBean();
		note.setValeur(BigDecimal.valueOf(result));

		note.setIndiceInconnue(algorithme.getMethodeNotation().getId());

		// Gestion des alertes
		if (!mcj.isElementParElement()) {
			// Only standard mode copies the judges' alerts, each tagged with the index of the
			// judge it came from.
			note.setAlertes(new ArrayList<>());
			// On récupère les alertes des notes juges
			for (NoteBean noteJuge : listNotes) {
				if (!CollectionUtils.isEmpty(noteJuge.getAlertes())) {
					for (AlerteMessageBean alerte : noteJuge.getAlertes()) {
						note.getAlertes().add(
								new AlerteMessageBean(alerte.getMessage(), noteJuge.getIndiceInconnue(), alerte.getType()));
					}
				}
			}
		}

		return note;

	}

	/**
	 * Dispatches on the method's element-by-element flag; without a starting note, performElement
	 * falls back to the method's active one.
	 */
	@Override
	public NoteBean performAlgorithm(List<NoteBean> listNotes, AlgorithmeBean algorithme, Integer... param)
			throws GenericException {
		AlgorithmeCorpsJuryBean algoCj = (AlgorithmeCorpsJuryBean) algorithme;
		MethodeNotationCorpsJuryBean mnCJ = (MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation();
		if (!mnCJ.isElementParElement()) {
			return performStandard(listNotes, algoCj, param);
		}
		return performElement(listNotes, algoCj, param);
	}

	public NoteBean performAlgorithm(List<NoteBean> listNotes, AlgorithmeBean algorithme,
			NoteDepartBean noteDepartBean, Integer... param) throws GenericException {
		AlgorithmeCorpsJuryBean algoCj = (AlgorithmeCorpsJuryBean) algorithme;
		MethodeNotationCorpsJuryBean mnCJ = (MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation();
		// The starting note is ignored in standard mode.
		if (!mnCJ.isElementParElement()) {
			return performStandard(listNotes, algoCj, param);
		}
		return performElement(listNotes, algoCj, noteDepartBean, param);
	}

	/**
	 * Uses FLOOR rounding, so with one decimal 7.38 becomes 7.3 and -1.25 becomes -1.3. Beans are
	 * changed in place and the same list is returned; for non-jury methods the notes pass through
	 * untouched.
	 */
	@Override
	public List<NoteBean> truncateNoteBeforeAlgo(List<NoteBean> listNote, AlgorithmeBean algorithme)
			throws GenericException {
		if (algorithme == null) {
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		}
		if (algorithme.getMethodeNotation() instanceof MethodeNotationCorpsJuryBean) {
			int nbDecimal = ((MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation()).getNbDecimalNoteJuge();
			listNote.stream().forEach(x -> {
				if (x.getValeur() != null) {
					x.setValeur(x.getValeur().setScale(nbDecimal, RoundingMode.FLOOR));
				}
			});

		}
		return listNote;
	}

	/**
	 * Floors the body score the same way, to the body-score decimal count.
	 */
	@Override
	public NoteBean truncateNoteAfterAlgo(NoteBean note, AlgorithmeBean algorithme) throws GenericException {
		if (algorithme == null) {
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		}
		if (algorithme.getMethodeNotation() instanceof MethodeNotationCorpsJuryBean) {
			int nbDecimal = ((MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation()).getNbDecimalNoteCorps();
			note.setValeur(note.getValeur().setScale(nbDecimal, RoundingMode.FLOOR));
		}
		return note;

	}

	/**
	 * Cette fonction ignore les notes nulles et remplace les extremum exclus par
	 * des notes à 0.
	 */
	@Override
	public List<NoteBean> cleanExtremum(final List<NoteBean> listNote, AlgorithmeBean algorithme)
			throws TechnicException {

		if (algorithme == null) {
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		}
		int nbLowest = algorithme.getExclusionNoteBasse();
		int nbHighest = algorithme.getExclusionNoteHaute();
		// On trie la liste des notes par ordre croissants

		List<NoteBean> orderNotes = listNote.stream().filter(note -> note.getValeur() != null).sorted()
				.collect(Collectors.toList());

		// Puis on retire les "n" notes les plus hautes et les plus basses en ajoutant
		// une note à 0 pour chaque exclu.
		List<NoteBean> resultNote = new ArrayList<>();

		// On supprime les sous-extremum "haut" et "bas" grâce aux index
		for (int i = 1; i <= orderNotes.size(); i++) {
			// Positions are 1-based in sorted order: with 5 notes and one low and one high
			// excluded, positions 1 and 5 become zeros and the list keeps 5 entries; if the
			// exclusions cover all notes, every note becomes zero.
			if (i > nbLowest && i <= (orderNotes.size() - nbHighest)) {
				resultNote.add(orderNotes.get(i - 1));
			} else {
				NoteBean tempNote = orderNotes.get(i - 1);
				resultNote.add(new NoteBean(BigDecimal.valueOf(0l), tempNote.getIndiceInconnue(), tempNote.isElement(),
						tempNote.getIndexElement()));
			}
		}

		return resultNote;

	}

	/**
	 * Keeps the same positions as cleanExtremum but drops the excluded notes instead of zeroing
	 * them, so 5 notes with one low and one high excluded leave 3; the gap check relies on this.
	 */
	public List<NoteBean> deleteExtremum(final List<NoteBean> listNote, AlgorithmeBean algorithme)
			throws TechnicException {

		if (algorithme == null) {
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		}
		int nbLowest = algorithme.getExclusionNoteBasse();
		int nbHighest = algorithme.getExclusionNoteHaute();
		// On trie la liste des notes par ordre croissants

		List<NoteBean> orderNotes = listNote.stream().filter(note -> note.getValeur() != null).sorted()
				.collect(Collectors.toList());

		// Puis on retire les "n" notes les plus hautes et les plus basses.
		List<NoteBean> resultNote = new ArrayList<>();

		// On supprime les sous-extremum "haut" et "bas" grâce aux index
		for (int i = 1; i <= orderNotes.size(); i++) {
			if (i > nbLowest && i <= (orderNotes.size() - nbHighest)) {
				resultNote.add(orderNotes.get(i - 1));
			}
		}

		return resultNote;

	}

	public void completeNote(List<NoteBean> listNotes, AlgorithmeBean algorithme) {
		MethodeNotationCorpsJuryBean methodeNotation = (MethodeNotationCorpsJuryBean) algorithme.getMethodeNotation();
		int nbJugeMin = methodeNotation.getNbJugeMin() == null ? 0 : methodeNotation.getNbJugeMin().intValue();
		int nbJugeMed = methodeNotation.getNbJugeMed() == null ? 0 : methodeNotation.getNbJugeMed().intValue();
		int nbJugeMax = methodeNotation.getNbJugeMax() == null ? 0 : methodeNotation.getNbJugeMax().intValue();

		// Null configured counts are read as zero, and the largest of the three counts is the
		// target list size.
		int realMaxNbJuge = Math.max(nbJugeMin, Math.max(nbJugeMed, nbJugeMax));

		// Si on a besoin de compléter la liste
		if (listNotes.size() < realMaxNbJuge) {
			// Collectors.toMap throws IllegalStateException when two notes share a judge index.
			Map<Long, BigDecimal> mapNote = listNotes.stream()
					.collect(Collectors.toMap(NoteBean::getIndiceInconnue, NoteBean::getValeur));
			Long i = 1L;
			// Missing indices are filled from 1 upward: notes indexed 1 and 3 with a target of 4
			// gain zero notes for 2 and 4. The map is not updated, but i only grows, so no index
			// is added twice.
			while (listNotes.size() < realMaxNbJuge) {
				if (mapNote.get(i) == null) {
					listNotes.add(new NoteBean(BigDecimal.valueOf(0l), i));
				}
				i++;
			}

		}

	}

	/**
	 * Dividing by ten always terminates, so the division is exact; a null value counts as zero.
	 */
	private BigDecimal convertToDecimal(BigDecimal note) {
		if (note == null) {
			return BigDecimal.valueOf(0);
		}
		return note.divide(BigDecimal.valueOf(10l));
	}

	/**
	 * Compares the values as doubles; an empty or single-note list passes.
	 */
	private boolean checkOkPenalite(List<NoteBean> listeNote) {
		Double value = null;
		for (NoteBean note : listeNote) {
			if (value == null) {
				value = note.getValeur().doubleValue();
			} else if (value != note.getValeur().doubleValue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the tolerance of the first range whose inclusive min..max holds the body score; a
	 * business exception is thrown when there are no ranges or none matches.
	 */
	private Double getEcart(AlgorithmeCorpsJuryBean algo, NoteBean noteCorps) throws BusinessException {
		List<EcartBean> listEcart = algo.getMethodeEcart().getEcarts();
		if (CollectionUtils.isEmpty(listEcart)) {
			throw exceptionFactory.createBusinessException("error.executealgo.methodeecart.unknown");
		}
		for (EcartBean ecart : listEcart) {
			if (noteCorps.getValeur().doubleValue() >= ecart.getMin()
					&& noteCorps.getValeur().doubleValue() <= ecart.getMax()) {
				return ecart.getValue();
			}
		}
		throw exceptionFactory.createBusinessException("error.executealgo.methodeecart.noecart");
	}

	/**
	 * The spread is max minus min of the notes kept by deleteExtremum, using NoteBean's natural
	 * order: kept values 7.0, 7.5 and 8.2 give 1.2, which fails a tolerance of 1.0. An empty kept
	 * list passes.
	 */
	private boolean checkEcart(AlgorithmeCorpsJuryBean algo, NoteBean noteCorps, Double ecart, List<NoteBean> notes)
			throws TechnicException {
		List<NoteBean> resultToCompare = deleteExtremum(notes, algo);
		if (!CollectionUtils.isEmpty(resultToCompare)) {
			NoteBean noteMin = Collections.min(resultToCompare);
			NoteBean noteMax = Collections.max(resultToCompare);

			BigDecimal result = noteMax.getValeur().subtract(noteMin.getValeur());
			if (result.doubleValue() > ecart) {
				return false;
			}
		}

		return true;
	}

}
