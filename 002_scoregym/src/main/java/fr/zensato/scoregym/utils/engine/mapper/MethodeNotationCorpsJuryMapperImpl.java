/*
 * Converts the jury scoring method between its entity and its engine bean, in both directions.
 * toBean and toEntity copy the same settings: decimal counts, judge counts, seuil, isPlafonnee,
 * elementParElement, nbElement, isPen and isStab. Discipline and typeCorps go to the injected
 * mappers, while the notesDepart lists are rebuilt element by element through helper methods. The
 * method type crosses via two switches by name. The equality flag travels only from entity to
 * bean.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.note.NoteDepart;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose three collaborators are fixed at construction. The interface's INSTANCE builds
 * one outside Spring with the same three collaborators.
 */
@Component
public class MethodeNotationCorpsJuryMapperImpl implements MethodeNotationCorpsJuryMapper {

	private final DisciplineMapper disciplineMapper;
	private final NoteDepartMapper noteDepartMapper;
	private final CorpsMapper corpsMapper;

	@Autowired
	public MethodeNotationCorpsJuryMapperImpl(DisciplineMapper disciplineMapper, NoteDepartMapper noteDepartMapper,
			CorpsMapper corpsMapper) {
		this.disciplineMapper = disciplineMapper;
		this.noteDepartMapper = noteDepartMapper;
		this.corpsMapper = corpsMapper;
	}

	@Override
	public MethodeNotationCorpsJuryBean toBean(MethodeNotationCorpsJury target) {
		if ( target == null ) {
			return null;
		}

		MethodeNotationCorpsJuryBean methodeNotationCorpsJuryBean_ = new MethodeNotationCorpsJuryBean();

		// Set first and unconditionally. It is the one field here that toEntity does not write
		// back.
		methodeNotationCorpsJuryBean_.setIsEqual( target.isEqual() );
		// The id is copied only when present, unlike toEntity, which copies it even when null.
		if ( target.getId() != null ) {
			methodeNotationCorpsJuryBean_.setId( target.getId() );
		}
		methodeNotationCorpsJuryBean_.setType( typeMethodeToTypeMethode( target.getType() ) );
		methodeNotationCorpsJuryBean_.setDiscipline( disciplineMapper.toBean( target.getDiscipline() ) );
		methodeNotationCorpsJuryBean_.setIsActive( target.getIsActive() );
		methodeNotationCorpsJuryBean_.setLibelle( target.getLibelle() );
		methodeNotationCorpsJuryBean_.setLibelleCourt( target.getLibelleCourt() );
		methodeNotationCorpsJuryBean_.setCommentaire( target.getCommentaire() );
		methodeNotationCorpsJuryBean_.setTypeCorps( corpsMapper.toBean( target.getTypeCorps() ) );
		methodeNotationCorpsJuryBean_.setNbDecimalNoteCorps( target.getNbDecimalNoteCorps() );
		methodeNotationCorpsJuryBean_.setNbDecimalNoteJuge( target.getNbDecimalNoteJuge() );
		methodeNotationCorpsJuryBean_.setNbJugeMin( target.getNbJugeMin() );
		methodeNotationCorpsJuryBean_.setNbJugeMed( target.getNbJugeMed() );
		methodeNotationCorpsJuryBean_.setNbJugeMax( target.getNbJugeMax() );
		methodeNotationCorpsJuryBean_.setNbJugeDefaut( target.getNbJugeDefaut() );
		methodeNotationCorpsJuryBean_.setSeuil( target.getSeuil() );
		methodeNotationCorpsJuryBean_.setIsPlafonnee( target.getIsPlafonnee() );
		methodeNotationCorpsJuryBean_.setElementParElement( target.isElementParElement() );
		methodeNotationCorpsJuryBean_.setNbElement( target.getNbElement() );
		methodeNotationCorpsJuryBean_.setIsPen( target.getIsPen() );
		methodeNotationCorpsJuryBean_.setIsStab( target.getIsStab() );
		// The result is a new list, so adding to or removing from the bean's list does not change
		// the entity's list.
		methodeNotationCorpsJuryBean_.setNotesDepart( noteDepartListToNoteDepartBeanList( target.getNotesDepart() ) );

		return methodeNotationCorpsJuryBean_;
	}

	@Override
	public MethodeNotationCorpsJury toEntity(MethodeNotationCorpsJuryBean source) {
		if ( source == null ) {
			return null;
		}

		MethodeNotationCorpsJury methodeNotationCorpsJury_ = new MethodeNotationCorpsJury();

		methodeNotationCorpsJury_.setId( source.getId() );
		methodeNotationCorpsJury_.setType( typeMethodeBeanToTypeMethode( source.getType() ) );
		methodeNotationCorpsJury_.setDiscipline( disciplineMapper.toEntity( source.getDiscipline() ) );
		methodeNotationCorpsJury_.setIsActive( source.getIsActive() );
		methodeNotationCorpsJury_.setLibelle( source.getLibelle() );
		methodeNotationCorpsJury_.setLibelleCourt( source.getLibelleCourt() );
		methodeNotationCorpsJury_.setCommentaire( source.getCommentaire() );
		methodeNotationCorpsJury_.setTypeCorps( corpsMapper.toEntity( source.getTypeCorps() ) );
		methodeNotationCorpsJury_.setNbDecimalNoteCorps( source.getNbDecimalNoteCorps() );
		methodeNotationCorpsJury_.setNbDecimalNoteJuge( source.getNbDecimalNoteJuge() );
		methodeNotationCorpsJury_.setElementParElement( source.isElementParElement() );
		methodeNotationCorpsJury_.setNbElement( source.getNbElement() );
		methodeNotationCorpsJury_.setIsPen( source.getIsPen() );
		methodeNotationCorpsJury_.setIsStab( source.getIsStab() );
		methodeNotationCorpsJury_.setNbJugeMin( source.getNbJugeMin() );
		methodeNotationCorpsJury_.setNbJugeMed( source.getNbJugeMed() );
		methodeNotationCorpsJury_.setNbJugeMax( source.getNbJugeMax() );
		methodeNotationCorpsJury_.setNbJugeDefaut( source.getNbJugeDefaut() );
		methodeNotationCorpsJury_.setSeuil( source.getSeuil() );
		methodeNotationCorpsJury_.setIsPlafonnee( source.getIsPlafonnee() );
		// Starting notes are converted back element by element into a new list.
		methodeNotationCorpsJury_.setNotesDepart( noteDepartBeanListToNoteDepartList( source.getNotesDepart() ) );

		return methodeNotationCorpsJury_;
	}

	/**
	 * Five constants map by name. Null returns null, and an unlisted constant throws
	 * IllegalArgumentException, which aborts the enclosing toBean.
	 */
	protected TypeMethode typeMethodeToTypeMethode(fr.zensato.scoregym.enumeration.TypeMethode typeMethode) {
		if ( typeMethode == null ) {
			return null;
		}

		TypeMethode typeMethode1;
		switch ( typeMethode ) {
			case CORPS:
				typeMethode1 = TypeMethode.CORPS;
				break;
			case PASSAGE:
				typeMethode1 = TypeMethode.PASSAGE;
				break;
			case APPAREIL:
				typeMethode1 = TypeMethode.APPAREIL;
				break;
			case MODELE:
				typeMethode1 = TypeMethode.MODELE;
				break;
			case CORPSCALCULE:
				typeMethode1 = TypeMethode.CORPSCALCULE;
				break;
			default:
				throw new IllegalArgumentException( "Unexpected enum constant: " + typeMethode );
		}

		return typeMethode1;
	}

	/**
	 * A null list gives null and an empty list gives a new empty list. Otherwise each element goes
	 * through noteDepartMapper in order, so a list of three NoteDepart yields three beans at the
	 * same positions. A null element is passed to the mapper as it is.
	 */
	protected List<NoteDepartBean> noteDepartListToNoteDepartBeanList(List<NoteDepart> list) {
		if ( list == null ) {
			return null;
		}

		List<NoteDepartBean> list1 = new ArrayList<NoteDepartBean>( list.size() );
		for ( NoteDepart noteDepart : list ) {
			list1.add( noteDepartMapper.toBean( noteDepart ) );
		}

		return list1;
	}

	/**
	 * Inverse of typeMethodeToTypeMethode; both switches need a new case whenever either enum
	 * gains a constant.
	 */
	protected fr.zensato.scoregym.enumeration.TypeMethode typeMethodeBeanToTypeMethode(TypeMethode typeMethode) {
		if ( typeMethode == null ) {
			return null;
		}

		fr.zensato.scoregym.enumeration.TypeMethode typeMethode1;
		switch ( typeMethode ) {
			case CORPS:
				typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPS;
				break;
			case PASSAGE:
				typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.PASSAGE;
				break;
			case APPAREIL:
				typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.APPAREIL;
				break;
			case MODELE:
				typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.MODELE;
				break;
			case CORPSCALCULE:
				typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPSCALCULE;
				break;
			default:
				throw new IllegalArgumentException( "Unexpected enum constant: " + typeMethode );
		}

		return typeMethode1;
	}

	/**
	 * Same rules as noteDepartListToNoteDepartBeanList in the other direction: null stays null,
	 * size and order are kept, and each element passes through noteDepartMapper.toEntity.
	 */
	protected List<NoteDepart> noteDepartBeanListToNoteDepartList(List<NoteDepartBean> list) {
		if ( list == null ) {
			return null;
		}

		List<NoteDepart> list1 = new ArrayList<NoteDepart>( list.size() );
		for ( NoteDepartBean noteDepartBean : list ) {
			list1.add( noteDepartMapper.toEntity( noteDepartBean ) );
		}

		return list1;
	}
}
