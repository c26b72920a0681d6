/*
 * Converts a notation method for one apparatus between the scoring entity and the engine bean. The
 * active flag, labels, comment, the three passage-count fields and the equal-passages flag are
 * copied as they are. The type goes through a constant-by-constant switch between the two
 * TypeMethode enums, discipline goes to DisciplineMapper, and the passage list is rebuilt element
 * by element through the passage mapper. Fields the interface marks as ignored are never touched
 * in either direction; null input returns null, and each call builds new objects and lists.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageBean;
import fr.zensato.engine.model.MethodeNotationAppareilBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationAppareil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeNotationAppareilMapperImpl implements MethodeNotationAppareilMapper {

    private final DisciplineMapper disciplineMapper;
    private final MethodeAppareilPassageMapper methodeAppareilPassageMapper;

    /**
     * Both delegates come in through the constructor and are final, so they are fixed before any
     * mapping call.
     */
    @Autowired
    public MethodeNotationAppareilMapperImpl(DisciplineMapper disciplineMapper, MethodeAppareilPassageMapper methodeAppareilPassageMapper) {
        this.disciplineMapper = disciplineMapper;
        this.methodeAppareilPassageMapper = methodeAppareilPassageMapper;
    }

    @Override
    public MethodeNotationAppareilBean toBean(MethodeNotationAppareil target) {
        if ( target == null ) {
            return null;
        }

        MethodeNotationAppareilBean methodeNotationAppareilBean = new MethodeNotationAppareilBean();

        // The id is copied only when present, so a null entity id leaves the bean's id at its own
        // default instead of reaching the setter.
        if ( target.getId() != null ) {
            methodeNotationAppareilBean.setId( target.getId() );
        }
        // Constants are matched by name: entity PASSAGE becomes engine PASSAGE, and a null type
        // stays null.
        methodeNotationAppareilBean.setType( typeMethodeToTypeMethode( target.getType() ) );
        // Discipline is rebuilt by the discipline mapper rather than shared between the two
        // models.
        methodeNotationAppareilBean.setDiscipline( disciplineMapper.toBean( target.getDiscipline() ) );
        methodeNotationAppareilBean.setIsActive( target.getIsActive() );
        methodeNotationAppareilBean.setLibelle( target.getLibelle() );
        methodeNotationAppareilBean.setLibelleCourt( target.getLibelleCourt() );
        methodeNotationAppareilBean.setCommentaire( target.getCommentaire() );
        methodeNotationAppareilBean.setNbPassageMin( target.getNbPassageMin() );
        methodeNotationAppareilBean.setNbPassageMax( target.getNbPassageMax() );
        methodeNotationAppareilBean.setNbPassageMed( target.getNbPassageMed() );
        methodeNotationAppareilBean.setIsPassagesEqual( target.getIsPassagesEqual() );
        // The passage list is rebuilt, not shared, so later edits to the bean's list leave the
        // entity's list unchanged.
        methodeNotationAppareilBean.setListeMethodeAppareilPassage( methodeAppareilPassageListToMethodeAppareilPassageBeanList( target.getListeMethodeAppareilPassage() ) );

        return methodeNotationAppareilBean;
    }

    @Override
    public MethodeNotationAppareil toEntity(MethodeNotationAppareilBean source) {
        if ( source == null ) {
            return null;
        }

        MethodeNotationAppareil methodeNotationAppareil = new MethodeNotationAppareil();

        // Unlike toBean, the id is set here without a null check.
        methodeNotationAppareil.setId( source.getId() );
        // typeMethodeToTypeMethode1 is the reverse switch. Swapping it with
        // typeMethodeToTypeMethode would not compile, because the parameter types differ.
        methodeNotationAppareil.setType( typeMethodeToTypeMethode1( source.getType() ) );
        methodeNotationAppareil.setDiscipline( disciplineMapper.toEntity( source.getDiscipline() ) );
        methodeNotationAppareil.setIsActive( source.getIsActive() );
        methodeNotationAppareil.setLibelle( source.getLibelle() );
        methodeNotationAppareil.setLibelleCourt( source.getLibelleCourt() );
        methodeNotationAppareil.setCommentaire( source.getCommentaire() );
        methodeNotationAppareil.setNbPassageMin( source.getNbPassageMin() );
        methodeNotationAppareil.setNbPassageMax( source.getNbPassageMax() );
        methodeNotationAppareil.setNbPassageMed( source.getNbPassageMed() );
        methodeNotationAppareil.setIsPassagesEqual( source.getIsPassagesEqual() );
        // Each passage entry is rebuilt through the passage mapper, so under its ignore rules the
        // entries come back without parent links.
        methodeNotationAppareil.setListeMethodeAppareilPassage( methodeAppareilPassageBeanListToMethodeAppareilPassageList( source.getListeMethodeAppareilPassage() ) );

        return methodeNotationAppareil;
    }

    /**
     * Maps the entity enum to the engine enum by matching the five constants one to one. A
     * constant added to the entity enum without a case here reaches the default branch and throws
     * IllegalArgumentException when mapped, not when compiled.
     */
    protected TypeMethode typeMethodeToTypeMethode(fr.zensato.scoregym.enumeration.TypeMethode typeMethode) {
        if ( typeMethode == null ) {
            return null;
        }

        TypeMethode typeMethode1;

        switch ( typeMethode ) {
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
     * Builds a new list in source order, mapping each entry through the passage mapper. Null gives
     * null and an empty list gives a new empty list.
     */
    protected List<MethodeAppareilPassageBean> methodeAppareilPassageListToMethodeAppareilPassageBeanList(List<MethodeAppareilPassage> list) {
        if ( list == null ) {
            return null;
        }

        List<MethodeAppareilPassageBean> list1 = new ArrayList<MethodeAppareilPassageBean>( list.size() );
        for ( MethodeAppareilPassage methodeAppareilPassage : list ) {
            list1.add( methodeAppareilPassageMapper.toBean( methodeAppareilPassage ) );
        }

        return list1;
    }

    /**
     * Reverse of the switch above. Engine constants map back by name, and any engine constant
     * outside the five listed throws IllegalArgumentException.
     */
    protected fr.zensato.scoregym.enumeration.TypeMethode typeMethodeToTypeMethode1(TypeMethode typeMethode) {
        if ( typeMethode == null ) {
            return null;
        }

        fr.zensato.scoregym.enumeration.TypeMethode typeMethode1;

        switch ( typeMethode ) {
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

    /**
     * Follows the same rules as the bean-list conversion: null stays null, order is kept, and each
     * element goes through toEntity.
     */
    protected List<MethodeAppareilPassage> methodeAppareilPassageBeanListToMethodeAppareilPassageList(List<MethodeAppareilPassageBean> list) {
        if ( list == null ) {
            return null;
        }

        List<MethodeAppareilPassage> list1 = new ArrayList<MethodeAppareilPassage>( list.size() );
        for ( MethodeAppareilPassageBean methodeAppareilPassageBean : list ) {
            list1.add( methodeAppareilPassageMapper.toEntity( methodeAppareilPassageBean ) );
        }

        return list1;
    }
}
