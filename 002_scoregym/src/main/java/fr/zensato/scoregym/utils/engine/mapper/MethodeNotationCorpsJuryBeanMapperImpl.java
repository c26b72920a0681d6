/*
 * Implements MethodeNotationCorpsJuryBeanMapper by copying the base fields of a MethodeNotation
 * into a new MethodeNotationCorpsJuryBean. The discipline goes through the injected
 * DisciplineMapper and the type through a switch by name. No target that the interface ignores is
 * ever set, so those fields keep the bean's defaults.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeNotationCorpsJuryBeanMapperImpl implements MethodeNotationCorpsJuryBeanMapper {

	private final DisciplineMapper disciplineMapper;

	/**
	 * Only DisciplineMapper is needed, because no other nested field is mapped here.
	 */
	@Autowired
	public MethodeNotationCorpsJuryBeanMapperImpl(DisciplineMapper disciplineMapper) {
		this.disciplineMapper = disciplineMapper;
	}

	@Override
	public MethodeNotationCorpsJuryBean toBean(MethodeNotation target) {
		if ( target == null ) {
			return null;
		}

		MethodeNotationCorpsJuryBean methodeNotationCorpsJuryBean_ = new MethodeNotationCorpsJuryBean();

		if ( target.getId() != null ) {
			methodeNotationCorpsJuryBean_.setId( target.getId() );
		}
		methodeNotationCorpsJuryBean_.setType( typeMethodeToTypeMethode( target.getType() ) );
		methodeNotationCorpsJuryBean_.setDiscipline( disciplineMapper.toBean( target.getDiscipline() ) );
		methodeNotationCorpsJuryBean_.setIsActive( target.getIsActive() );
		methodeNotationCorpsJuryBean_.setLibelle( target.getLibelle() );
		methodeNotationCorpsJuryBean_.setLibelleCourt( target.getLibelleCourt() );
		methodeNotationCorpsJuryBean_.setCommentaire( target.getCommentaire() );

		return methodeNotationCorpsJuryBean_;
	}

	/**
	 * The same switch by name as the other mappers: five constants map across, null gives null,
	 * and any other constant throws IllegalArgumentException.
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
}
