package fr.zensato.engine.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.engine.model.AlgorithmeBean;
import fr.zensato.engine.model.MethodeNotationBean;
import fr.zensato.engine.model.NoteBean;
import fr.zensato.engine.model.NoteDepartBean;

import java.util.List;

/**
 * Implementations run executeAlgorithm as: choose the algorithm, check the notes, drop extremes,
 * truncate before, perform, truncate after, then validate. Each later step works on the output of
 * the one before it, so the order cannot be changed freely.
 */
public interface INotationEngine {

	/**
	 * Teste un algorithme sur une liste de notes.
	 * 
	 * @param notes Les notes à utiliser
	 * @param algorithme L'algorithme à tester
	 * @return La note calculée
	 * @throws GenericException
	 */
	public NoteBean testAlgorithm(List<NoteBean> notes,AlgorithmeBean algorithme) throws GenericException ;
	
	/**
	 * Calcule une note à partir d'une liste de notes
	 * @param notes
	 * @param method
	 * @param parametrages
	 * @return
	 */
	 NoteBean executeAlgorithm(List<NoteBean> notes,MethodeNotationBean method,Integer... parametrages) throws GenericException;

	/**
	 * 
	 * @param notes
	 * @param epreuve
	 * @param departNote
	 * @param parametrages
	 * @return
	 */
	NoteBean executeAlgorithm(List<NoteBean> notes,MethodeNotationBean epreuve,NoteDepartBean departNote,Integer... parametrages) throws GenericException;
	/**
	 * 
	 * @param notesTemp
	 * @param algo
	 * @param params 
	 * @return
	 */
	NoteBean performAlgorithm(List<NoteBean> notesTemp, AlgorithmeBean algo,Integer... params) throws GenericException;

	/**
	 * Selectionne l'algo applicable 
	 * @param methode
	 * @param notes
	 * @return
	 */
	AlgorithmeBean chooseApplicableAlgorithm(MethodeNotationBean methode, List<NoteBean> notes) throws GenericException;

	/**
	 * Reduction des notes selon les maxima/minima définis 
	 * @param notes
	 * @param algorithme
	 * @return
	 */
	List<NoteBean> cleanExtremum(List<NoteBean> notes, AlgorithmeBean algorithme) throws TechnicException;

	/**
	 * tronque la note après l'algo
	 *@param note 
	 *@param algorithme 
	 * @return
	 */
	NoteBean truncateNoteAfterAlgo(NoteBean note, AlgorithmeBean algorithme) throws GenericException;

	/**
	 * tronque les notes avant l'algo
	 * @param notesTemp 
	 * @param algorithme 
	 * @return
	 */
	List<NoteBean> truncateNoteBeforeAlgo(List<NoteBean> notesTemp, AlgorithmeBean algorithme) throws GenericException;

	/**
	 * Applique l'arrondi sur la note 
	 * @param note
	 * @param methode
	 * @return
	 */
	NoteBean validateNote(NoteBean note, MethodeNotationBean methode) throws GenericException;

}
