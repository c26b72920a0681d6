/*
 * Converts a MethodeNotationCorpsCalcule entity to the engine's MethodeNotationCorpsCalculeBean
 * and back. Plain fields are copied as they are. The nested discipline, typeCorps,
 * tableCorrespondance and methodeNotationPassage go to four injected mappers. The method type
 * crosses between the two TypeMethode enums through a switch by constant name. Both public methods
 * return null for null input and otherwise build a new object each call.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationCorpsCalculeBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsCalcule;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose four collaborators are set once in the constructor and never reassigned, so a
 * single instance can handle every conversion.
 */
@Component
public class MethodeNotationCorpsCalculeMapperImpl implements MethodeNotationCorpsCalculeMapper {

	private final MethodeNotationPassageMapper methodeNotationPassageMapper;
	private final TableCorrespondanceMapper tableCorrespondanceMapper;
	private final DisciplineMapper disciplineMapper;
	private final CorpsMapper corpsMapper;

	@Autowired
	public MethodeNotationCorpsCalculeMapperImpl(MethodeNotationPassageMapper methodeNotationPassageMapper,
			TableCorrespondanceMapper tableCorrespondanceMapper, DisciplineMapper disciplineMapper,
			CorpsMapper corpsMapper) {
		this.methodeNotationPassageMapper = methodeNotationPassageMapper;
		this.tableCorrespondanceMapper = tableCorrespondanceMapper;
		this.disciplineMapper = disciplineMapper;
		this.corpsMapper = corpsMapper;
	}

	@Override
	public MethodeNotationCorpsCalculeBean toBean(MethodeNotationCorpsCalcule target) {
		if (target == null) {
			return null;
		}

		MethodeNotationCorpsCalculeBean methodeNotationCorpsCalculeBean_ = new MethodeNotationCorpsCalculeBean();

		// The id is copied only when present, so an entity without an id leaves the bean's id at
		// its constructor default. toEntity, by contrast, copies the id even when it is null.
		if (target.getId() != null) {
			methodeNotationCorpsCalculeBean_.setId(target.getId());
		}
		// Uses the switch below: null gives null, and a constant with no case throws
		// IllegalArgumentException, which aborts the whole conversion.
		methodeNotationCorpsCalculeBean_.setType(typeMethodeToTypeMethode(target.getType()));
		methodeNotationCorpsCalculeBean_.setDiscipline(disciplineMapper.toBean(target.getDiscipline()));
		methodeNotationCorpsCalculeBean_.setIsActive(target.getIsActive());
		methodeNotationCorpsCalculeBean_.setLibelle(target.getLibelle());
		methodeNotationCorpsCalculeBean_.setLibelleCourt(target.getLibelleCourt());
		methodeNotationCorpsCalculeBean_.setCommentaire(target.getCommentaire());

		methodeNotationCorpsCalculeBean_.setTypeCorps(corpsMapper.toBean(target.getTypeCorps()));
		methodeNotationCorpsCalculeBean_.setTableCorrespondance(tableCorrespondanceMapper.toBean(target.getTableCorrespondance()));
		methodeNotationCorpsCalculeBean_.setIsTableCorrespondance(target.getIsTableCorrespondance());
		methodeNotationCorpsCalculeBean_.setIsPlafonnee(target.getIsPlafonnee());
		methodeNotationCorpsCalculeBean_.setMethodeNotationPassage(methodeNotationPassageMapper.toBean(target.getMethodeNotationPassage()));

		return methodeNotationCorpsCalculeBean_;
	}

	@Override
	public MethodeNotationCorpsCalcule toEntity(MethodeNotationCorpsCalculeBean source) {
		if (source == null) {
			return null;
		}

		MethodeNotationCorpsCalcule methodeNotationCorpsCalcule_ = new MethodeNotationCorpsCalcule();

		// Copied unconditionally, so a bean with a null id yields an entity with a null id.
		methodeNotationCorpsCalcule_.setId(source.getId());
		methodeNotationCorpsCalcule_.setType(typeMethodeBeanToTypeMethode(source.getType()));
		methodeNotationCorpsCalcule_.setDiscipline(disciplineMapper.toEntity(source.getDiscipline()));
		methodeNotationCorpsCalcule_.setIsActive(source.getIsActive());
		methodeNotationCorpsCalcule_.setLibelle(source.getLibelle());
		methodeNotationCorpsCalcule_.setLibelleCourt(source.getLibelleCourt());
		methodeNotationCorpsCalcule_.setCommentaire(source.getCommentaire());

		methodeNotationCorpsCalcule_.setTypeCorps(corpsMapper.toEntity(source.getTypeCorps()));

		methodeNotationCorpsCalcule_.setMethodeNotationPassage(methodeNotationPassageMapper.toEntity(source.getMethodeNotationPassage()));
		methodeNotationCorpsCalcule_.setTableCorrespondance(tableCorrespondanceMapper.toEntity(source.getTableCorrespondance()));
		methodeNotationCorpsCalcule_.setIsTableCorrespondance(source.getIsTableCorrespondance());
		methodeNotationCorpsCalcule_.setIsPlafonnee(source.getIsPlafonnee());

		return methodeNotationCorpsCalcule_;
	}

	/**
	 * Maps each entity TypeMethode constant to the engine constant of the same name, for example
	 * CORPSCALCULE to CORPSCALCULE. The default branch is reached only by a constant not listed
	 * here, and its exception message names that constant.
	 */
	protected TypeMethode typeMethodeToTypeMethode(
			fr.zensato.scoregym.enumeration.TypeMethode typeMethode) {
		if (typeMethode == null) {
			return null;
		}

		TypeMethode typeMethode1;
		switch (typeMethode) {
			case CORPS: typeMethode1 = TypeMethode.CORPS;
			break;
			case PASSAGE: typeMethode1 = TypeMethode.PASSAGE;
			break;
			case APPAREIL: typeMethode1 = TypeMethode.APPAREIL;
			break;
			case MODELE: typeMethode1 = TypeMethode.MODELE;
			break;
			case CORPSCALCULE: typeMethode1 = TypeMethode.CORPSCALCULE;
			break;
			default: throw new IllegalArgumentException( "Unexpected enum constant: " + typeMethode );
		}

		return typeMethode1;
	}

	/**
	 * Reverse of typeMethodeToTypeMethode, with the same five names and the same failure on an
	 * unlisted constant. A constant added to either enum needs a case in both switches to make the
	 * round trip.
	 */
	protected fr.zensato.scoregym.enumeration.TypeMethode typeMethodeBeanToTypeMethode(
			TypeMethode typeMethode) {
		if (typeMethode == null) {
			return null;
		}

		fr.zensato.scoregym.enumeration.TypeMethode typeMethode1;
		switch (typeMethode) {
			case CORPS: typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPS;
			break;
			case PASSAGE: typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.PASSAGE;
			break;
			case APPAREIL: typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.APPAREIL;
			break;
			case MODELE: typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.MODELE;
			break;
			case CORPSCALCULE: typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPSCALCULE;
			break;
			default: throw new IllegalArgumentException( "Unexpected enum constant: " + typeMethode );
		}

		return typeMethode1;
	}
}
