/*
 * Computes a calculated body score from the body scores by evaluating the method's first algorithm
 * with mXparser. It can optionally map the result through a correspondence table filtered by
 * apparatus. Truncation and extremum cleaning are overridden to only reject a null algorithm and
 * pass the notes through unchanged.
 */
package fr.zensato.engine.business;

import fr.zensato.engine.Constantes;
import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.MethodeNotationCorpsCalculeBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.TableCorrespondanceItemBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.mariuszgromada.math.mxparser.Argument;
import org.mariuszgromada.math.mxparser.Expression;
import org.mariuszgromada.math.mxparser.PrimitiveElement;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class NotationCorpsCalculeEngine extends NotationEngine {

	
	@Override
	public AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean methode,
			List<NoteBean> notes) throws GenericException {
		
		if(CollectionUtils.isEmpty(methode.getAlgorithmes())) {
			throw exceptionFactory.createTechniqueException("error.algo.undefined");
		}
		
		Optional<AlgorithmeBean> result=null;
		
 		// No applicability test is done: the first algorithm of the method is always used.
 		result=methode.getAlgorithmes().stream().findFirst();
		return result.isPresent() ? result.get() : null;
	}

	
	/**
	 * Entered notes are bound under the "nc" prefix and calculated-body notes under the "c"
	 * prefix. params[0] is only used for the table lookup.
	 */
	@Override
	public NoteBean performAlgorithm(List<NoteBean> notes,AlgorithmeBean algo, Integer... params) throws GenericException {
	
		List<PrimitiveElement> arguments=new ArrayList<>();
		
		//remplissage du tableau des variables pour l'algorithme
		String function=algo.getClearFonction();
		
		MethodeNotationCorpsCalculeBean methodeNotationCorpsCalculeBean=(MethodeNotationCorpsCalculeBean) algo.getMethodeNotation();
		
		for(NoteBean note : notes) {
			if(note.getIndiceInconnueCorpsCalculee()==null) {//si note saisie pas de notation corps calculée
				String argumentCourant = String.join("",Constantes.INCONNUE_NOTE_CORPS+String.valueOf(note.getIndiceInconnue())
						, " = "
						, String.valueOf(note.getValeur()));

				arguments.add(new Argument(argumentCourant));
			}
			else {
				if(StringUtils.isEmpty(note.getIndexElement())) {//seules les notes sans indexElement sont prises en compte
					// The name chains both indexes; for example, calculated index 4 and index 2
					// give "c4c2=value". Notes that carry an indexElement are not bound at all.
					String buildId=note.getIndiceInconnueCorpsCalculee()+Constantes.INCONNUE_NOTE_CORPS_CALCULE+note.getIndiceInconnue();
					String argumentCourant = String.join("",Constantes.INCONNUE_NOTE_CORPS_CALCULE+buildId
							, "="
							, String.valueOf(note.getValeur()));
					
					arguments.add(new Argument(argumentCourant));
				}
			}
		}
		
		
		//calcul
		PrimitiveElement[] variablesTab = new PrimitiveElement[arguments.size()];
		Expression e = new Expression(function,
				arguments.toArray(variablesTab));
		double result = calculateHalfUpRounding(e);

		//vérification
		if(Double.isNaN(result))
			throw exceptionFactory.createBusinessException("error.notation.algo.calcul");
		
		// Vérification si l'algorithme a une table de correspondance
		if (methodeNotationCorpsCalculeBean.getIsTableCorrespondance() != null
				&& methodeNotationCorpsCalculeBean.getIsTableCorrespondance()) {

			// If no table is set, or no item matches the apparatus and range, the result becomes 0
			// rather than keeping the computed value.
			Double tempResult = 0D;
			// Si l'algorithme a une table de correspondance, on va faire un
			// matching entre la valeur demandée et la valeurCible de la table de correspondance
			if (methodeNotationCorpsCalculeBean.getTableCorrespondance() != null) {
				for (TableCorrespondanceItemBean tableItem : methodeNotationCorpsCalculeBean.getTableCorrespondance()
						.getItems()) {
					// Le paramètre 0 indique l'identifiant de l'appareil
					if (params != null && params.length > 0 && params[0] != null && params[0].equals(tableItem.getAppareil().getId().intValue()))
						if (result >= tableItem.getValeurMin() && result <= tableItem.getValeurMax()) {
							// Bounds are inclusive, and the first matching item wins. For example,
							// with params[0]=5, a result of 11.2 and an item for apparatus 5
							// covering 10 to 12, its target value is returned.
							tempResult = tableItem.getValeurCible();
							break;
						}
				}
			}
			result = tempResult;
		}
		
		NoteBean note = new NoteBean();
		note.setValeur(BigDecimal.valueOf(result));
		// The result is tagged with the notation method's id, so the caller can tell which
		// calculated body it belongs to.
		note.setIndiceInconnue(algo.getMethodeNotation().getId());
		
		return note;
	}

	/**
	 * Truncation does not apply to this kind of score, so the notes are returned as received,
	 * after the null-algorithm check.
	 */
	@Override
	public List<NoteBean> truncateNoteBeforeAlgo(List<NoteBean> listNote, AlgorithmeBean algorithme)
			throws GenericException {
		if(algorithme==null)
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		
		return listNote;
	}

	@Override
	public NoteBean truncateNoteAfterAlgo(NoteBean note, AlgorithmeBean algorithme) throws GenericException {
		if(algorithme==null)
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");
		
		return note;
	}


	@Override
	public List<NoteBean> cleanExtremum(List<NoteBean> listNote, AlgorithmeBean algorithme) throws TechnicException {
		if(algorithme==null)
			throw exceptionFactory.createTechniqueException("error.notation.nullalgo");

		return listNote;
	}
	
}
