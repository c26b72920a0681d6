/*
 * Computes an apparatus score from passage scores. executeAlgorithm picks exactly one algorithm
 * and runs the inherited check, extremum and truncation steps around performAlgorithm.
 * performAlgorithm binds each note, and optionally the passage counts, as variables of the
 * algorithm's formula and evaluates it with mXparser. The same optional Integer parameters drive
 * both selection and evaluation: index 0 is the imposed passage count, index 1 the effective
 * passage count, and index 2 a vault (1) or general (0) switch used only for GAM and GAF.
 */
package fr.zensato.engine.business;

import fr.zensato.engine.Constantes;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.model.AlgorithmeAppareilBean;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.ApplicabilityBean;
import fr.zensato.engine.model.MethodeAppareilPassageBean;
import fr.zensato.engine.model.MethodeNotationAppareilBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.TypeConcours;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class NotationAppareilEngine extends NotationEngine {

	/**
	 * Le bean injecte par Spring
	 */
	@Autowired
	NotationPassageEngine notationPassage;
	
	
	/**
	 * Adds zero notes for missing passages first, so the list passed in must be mutable and grows
	 * as a side effect.
	 */
	@Override
	public NoteBean performAlgorithm(List<NoteBean> notes,AlgorithmeBean algo, Integer... params) throws GenericException {
	
		List<PrimitiveElement> arguments=new ArrayList<>();
		
		//remplissage du tableau des variables pour l'algorithme
		
		//complete les notes si besoin
		completeNote(notes, algo);
		
		// Each note becomes a variable named from its unknown index; for example, index 2 with
		// value 14.5 gives "np2 = 14.5".
		for (NoteBean n : notes) {
			String argumentCourant = String.join("",Constantes.INCONNUE_NOTE_PASSAGE+n.getIndiceInconnue(), " = "
					, String.valueOf(n.getValeur()));
			arguments.add(new Argument(argumentCourant));
		}
		
		
		// This is a plain substring test on the formula text, so the parameters are required
		// whenever "pp" or "pe" appears anywhere in it.
		if(algo.getClearFonction().contains(Constantes.INCONNUE_NB_PASSAGE_PARAMETRE)
				||algo.getClearFonction().contains(Constantes.INCONNUE_NB_PASSAGE_EFFECTIF)) {
			if(params==null||params.length<=0)
				throw exceptionFactory.createBusinessException("error.notation.algo.appareil.parametrage");
			
			// A null or zero count is not bound, so a formula that uses it is left with an
			// undefined variable.
			if(params[0]!=null&&params[0]!=0) {
			String argumentCourant = String.join("",Constantes.INCONNUE_NB_PASSAGE_PARAMETRE
					, " = "
					, String.valueOf(params[0]));
		
			arguments.add(new Argument(argumentCourant));
			}
			
			if(params.length>1&&params[1]!=null&&params[1]!=0) {
				String argumentCourant = String.join("",Constantes.INCONNUE_NB_PASSAGE_EFFECTIF
						, " = "
						, String.valueOf(params[1]));
			
				arguments.add(new Argument(argumentCourant));
			}
		}
		//calcul
		PrimitiveElement[] variablesTab = new PrimitiveElement[arguments.size()];
		Expression e = new Expression(algo.getClearFonction(),
				arguments.toArray(variablesTab));
		// An undefined variable or an invalid formula yields NaN, which is turned into the
		// business error below.
		double result = calculateHalfUpRounding(e);

		//vérification
		if(Double.isNaN(result))
			throw exceptionFactory.createBusinessException("error.notation.algo.calcul");
		
		
		NoteBean note = new NoteBean();
		note.setValeur(BigDecimal.valueOf(result));

		return note;
	}
	
	/**
	 * The order matters: selection needs the raw note count, and truncation happens both before
	 * and after evaluation. The same params reach both chooseApplicableAlgorithm and
	 * performAlgorithm.
	 */
	@Override
	public NoteBean executeAlgorithm(List<NoteBean> notes,MethodeNotationBean epreuve, Integer... params) throws GenericException {

		NoteBean note = null;
		// choix de l'algo
		AlgorithmeBean algorithme=chooseApplicableAlgorithm(epreuve,notes,params);
		//verification 
		checkNote(notes,algorithme);
		
		// application des minima maxima
		List<NoteBean> noteUtilisable = cleanExtremum(notes, algorithme);

		// translate algo (troncate)
		List<NoteBean> notesTemp=truncateNoteBeforeAlgo(noteUtilisable,algorithme);
		// execution algo
		note = performAlgorithm(notesTemp, algorithme,params);
		
		note = truncateNoteAfterAlgo(note,algorithme);
		note=validateNote(note,epreuve);
		
		return note;
	}


	@Override
	public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean epreuve,List<NoteBean> notes) throws GenericException {
		// An empty parameter array means the note count decides applicability and no vault/general
		// filter applies.
		Integer[] tab = new Integer[0];
		return chooseApplicableAlgorithm(epreuve,notes,tab);
	}
	
	/**
	 * Selectionner le meilleur algo applicable
	 */
	public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean methode,
			List<NoteBean> notes,Integer... params) throws GenericException {
		
		if(CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			throw exceptionFactory.createTechniqueException("error.algo.undefined");
		}
		// params[1], the effective passage count, overrides the number of notes received; for
		// example, with 2 notes and params[1]=3, selection uses 3.
		int nbPassages=notes.size();
		if(params!=null&&params.length>1&&params[1]!=null)
			nbPassages=params[1];
		Optional<AlgorithmeBean> result=null;
		
		List<AlgorithmeBean> algos=new ArrayList<AlgorithmeBean>();
		
		//recupere l'algo de type ALWAYS
		result=methode.getAlgorithmes().stream().filter(a->a.getApplicabilite().equals(ApplicabilityBean.ALWAYS)).findFirst();
		// The first ALWAYS algorithm wins outright, with no applicability or discipline test.
		if(result.isPresent())
			return result.get();

		List<AlgorithmeBean> algoTemp=methode.getAlgorithmes().stream().filter(a->(a.getApplicabilite().equals(ApplicabilityBean.OTHER))).collect(Collectors.toList());
		
		// This fails before the discipline filter. For GAM or GAF, an empty result after filtering
		// by SAUT or GENERAL is reported separately below.
		if(CollectionUtils.isEmpty(algoTemp.stream().filter(isApplicable(nbPassages)).collect(Collectors.toList())))
			throw exceptionFactory.createBusinessException("error.executealgo.passage.noresult");
		
		//Cas de la gym artistique
		if(methode.getDiscipline().getAbreviation().equalsIgnoreCase("GAM")|| methode.getDiscipline().getAbreviation().equalsIgnoreCase("GAF")) {
			if(params!=null&&params.length>2&&params[2]==1) {
				algos.addAll(algoTemp.stream().filter(isApplicable(nbPassages)).filter(a->a.getTypeConcours().equals(TypeConcours.SAUT)).collect(Collectors.toList()));
				if(CollectionUtils.isEmpty(algos))
					throw exceptionFactory.createBusinessException("error.executealgo.applicability.noresult");
			}
			else if(params!=null&&params.length>2&&params[2]==0) {
				algos.addAll(algoTemp.stream().filter(isApplicable(nbPassages)).filter(a->a.getTypeConcours().equals(TypeConcours.GENERAL)).collect(Collectors.toList()));
				if(CollectionUtils.isEmpty(algos))
					throw exceptionFactory.createBusinessException("error.executealgo.applicability.noresult");
			}
			else 
				algos.addAll(algoTemp.stream().filter(isApplicable(nbPassages)).collect(Collectors.toList()));
		}
		else
			algos.addAll(algoTemp.stream().filter(isApplicable(nbPassages)).collect(Collectors.toList()));
		
			
		//un seul algo doit être retenu
		if(CollectionUtils.isEmpty(algos)) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.noresult");
		}
		// Selection must end with exactly one algorithm; zero or several matches raise distinct
		// business errors.
		if(algos.size()>1) {
			throw exceptionFactory.createBusinessException("error.executealgo.applicability.toomuchresult");
		}
		
		result = algos.stream().findFirst();
		
		// At this point the list holds exactly one element, so the first one is returned.
		return result.isPresent() ? result.get() : null;
	}





	/**
	 * The operator reads as the passage count compared with the threshold. For LOWER_THAN with
	 * threshold 3, 2 passages match and 3 do not. Every algorithm tested must be an
	 * AlgorithmeAppareilBean, or the cast fails.
	 */
	public static Predicate<AlgorithmeBean> isApplicable(int nbPassages) {
		return algo -> {
			switch(((AlgorithmeAppareilBean)algo).getOperateurApplicabilite()) {
				case EQUAL:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()==nbPassages;
				}
				case NOTEQUAL:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()!=nbPassages;
				}
				case LOWER_THAN:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()>nbPassages;
				}
				case GREATER_THAN:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()<nbPassages;
				}
				case LOWEREQUAL_THAN:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()>=nbPassages;
				}
				case GREATEREAQUAL_THAN:
				{
					return ((AlgorithmeAppareilBean)algo).getNbApplicabilite()<=nbPassages;
				}
				default:
					// An unknown operator never matches, so such an algorithm is never selected.
					return false;
			}
			
		};
	}

	
	/**
	 * Fills the gaps so that every configured passage position has a note, letting the formula
	 * reference all of them.
	 */
	public void completeNote(List<NoteBean> notes, AlgorithmeBean algo) {
		
		MethodeNotationAppareilBean methodeNotation= (MethodeNotationAppareilBean) algo.getMethodeNotation();
		
		int min = methodeNotation.getNbPassageMin()==null? 0 : methodeNotation.getNbPassageMin();
		int med = methodeNotation.getNbPassageMed()==null? 0 : methodeNotation.getNbPassageMed();
		int max = methodeNotation.getNbPassageMax()==null? 0 : methodeNotation.getNbPassageMax();
		
		// Null counts are taken as 0; the largest of min, med and max is the expected number of
		// notes.
		int realMax=Math.max(min, Math.max(med, max));
		
		
		// Completion only happens when a maximum is configured and notes are missing; for example,
		// with max 3 and notes at positions 1 and 3, a zero note is added for position 2.
		if(methodeNotation.getNbPassageMax() != null
				&&notes.size()<realMax) {
	
			// The notes are keyed by unknown index, which matches the passage position;
			// Collectors.toMap throws on duplicate indices.
			Map<Long,BigDecimal> mapNote=notes.stream().collect(Collectors.toMap(NoteBean::getIndiceInconnue, NoteBean::getValeur));
			
			// ajoute une note à zéro pour chaque passage sans note
			for (int i = 0; i < methodeNotation.getListeMethodeAppareilPassage().size(); i++) {
				MethodeAppareilPassageBean appareilPassage=methodeNotation.getListeMethodeAppareilPassage().get(i);
				if(appareilPassage!=null&&mapNote.get(Long.valueOf(appareilPassage.getPosition()))==null)
					notes.add(new NoteBean(BigDecimal.valueOf(0),
							Long.valueOf(appareilPassage.getPosition()),
							false,
							null,
							null,null,
							null)
							);
			}
		}
		
		
	}

}
