/*
 * Converts a scoring-method passage between its persistence entity (MethodeNotationPassage) and
 * the engine's MethodeNotationPassageBean, in both directions. Scalar fields are copied one to
 * one. The type is translated constant by constant between the two same-named TypeMethode enums.
 * The discipline, the jury-body methods and the apparatus-passage methods are handed to the three
 * injected mappers, element by element for the lists. The class holds no state beyond those
 * mappers and builds a fresh object on each call; a null input gives null at every level, and a
 * null list stays null rather than becoming empty.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeAppareilPassageBean;
import fr.zensato.engine.model.MethodeNotationCorpsJuryBean;
import fr.zensato.engine.model.MethodeNotationPassageBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeAppareilPassage;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationCorpsJury;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationPassage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeNotationPassageMapperImpl implements MethodeNotationPassageMapper {

    /**
     * Converts each jury-body method in the passage's jury list, one way in toBean and the other
     * way in toEntity.
     */
    private final MethodeNotationCorpsJuryMapper methodeNotationCorpsJuryMapper;

    private final DisciplineMapper disciplineMapper;

    /**
     * Converts each apparatus-passage method, used by both list helpers that handle
     * MethodeAppareilPassage elements.
     */
    private final MethodeAppareilPassageMapper methodeAppareilPassageMapper;

    /**
     * The three collaborators arrive through the constructor so the fields can be final and shared
     * by every conversion call.
     */
    @Autowired
    public MethodeNotationPassageMapperImpl(MethodeNotationCorpsJuryMapper methodeNotationCorpsJuryMapper,
            DisciplineMapper disciplineMapper, MethodeAppareilPassageMapper methodeAppareilPassageMapper) {
        this.methodeNotationCorpsJuryMapper = methodeNotationCorpsJuryMapper;
        this.disciplineMapper = disciplineMapper;
        this.methodeAppareilPassageMapper = methodeAppareilPassageMapper;
    }

    @Override
    public MethodeNotationPassageBean toBean(MethodeNotationPassage target) {
        if ( target == null ) {
            return null;
        }

        MethodeNotationPassageBean methodeNotationPassageBean = new MethodeNotationPassageBean();

        // A null id is skipped rather than copied, so the bean keeps whatever id its own
        // constructor gives it; toEntity copies the id without this check.
        if ( target.getId() != null ) {
            methodeNotationPassageBean.setId( target.getId() );
        }
        // A null type gives a null type; any other constant is matched by name in
        // typeMethodeToTypeMethode.
        methodeNotationPassageBean.setType( typeMethodeToTypeMethode( target.getType() ) );
        methodeNotationPassageBean.setDiscipline( disciplineMapper.toBean( target.getDiscipline() ) );
        methodeNotationPassageBean.setIsActive( target.getIsActive() );
        methodeNotationPassageBean.setLibelle( target.getLibelle() );
        methodeNotationPassageBean.setLibelleCourt( target.getLibelleCourt() );
        methodeNotationPassageBean.setCommentaire( target.getCommentaire() );
        methodeNotationPassageBean.setListeMethodeCorpsJury( methodeNotationCorpsJuryListToMethodeNotationCorpsJuryBeanList( target.getListeMethodeCorpsJury() ) );
        methodeNotationPassageBean.setListeMethodeAppareilPassage( methodeAppareilPassageListToMethodeAppareilPassageBeanList( target.getListeMethodeAppareilPassage() ) );

        return methodeNotationPassageBean;
    }

    @Override
    public MethodeNotationPassage toEntity(MethodeNotationPassageBean source) {
        if ( source == null ) {
            return null;
        }

        MethodeNotationPassage methodeNotationPassage = new MethodeNotationPassage();

        methodeNotationPassage.setId( source.getId() );
        methodeNotationPassage.setType( typeMethodeToTypeMethode1( source.getType() ) );
        methodeNotationPassage.setDiscipline( disciplineMapper.toEntity( source.getDiscipline() ) );
        methodeNotationPassage.setIsActive( source.getIsActive() );
        methodeNotationPassage.setLibelle( source.getLibelle() );
        methodeNotationPassage.setLibelleCourt( source.getLibelleCourt() );
        methodeNotationPassage.setCommentaire( source.getCommentaire() );
        // The apparatus list is replaced by a newly built list, or set to null when the bean's
        // list is null.
        methodeNotationPassage.setListeMethodeAppareilPassage( methodeAppareilPassageBeanListToMethodeAppareilPassageList( source.getListeMethodeAppareilPassage() ) );
        // The jury-body list is not assigned but appended to the list the new entity already
        // holds. If the entity's constructor leaves that list null, no jury-body method is copied
        // at all, and a null source list adds nothing either. Example: an entity starting with an
        // empty list and a bean with two jury methods ends with those two, each converted by
        // methodeNotationCorpsJuryMapper.toEntity.
        if ( methodeNotationPassage.getListeMethodeCorpsJury() != null ) {
            List<MethodeNotationCorpsJury> list1 = methodeNotationCorpsJuryBeanListToMethodeNotationCorpsJuryList( source.getListeMethodeCorpsJury() );
            if ( list1 != null ) {
                methodeNotationPassage.getListeMethodeCorpsJury().addAll( list1 );
            }
        }

        return methodeNotationPassage;
    }

    /**
     * Maps the application enum to the engine enum by matching case: CORPS, PASSAGE, APPAREIL,
     * MODELE and CORPSCALCULE. Any other constant reaches the default branch and throws
     * IllegalArgumentException, so a constant added to either enum needs a matching case here and
     * in typeMethodeToTypeMethode1.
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
     * Copies in order into a new ArrayList sized to the source and converts each entry with
     * methodeNotationCorpsJuryMapper.toBean. An empty list gives an empty list, and each element,
     * null included, is passed to the delegate as it is.
     */
    protected List<MethodeNotationCorpsJuryBean> methodeNotationCorpsJuryListToMethodeNotationCorpsJuryBeanList(List<MethodeNotationCorpsJury> list) {
        if ( list == null ) {
            return null;
        }

        List<MethodeNotationCorpsJuryBean> list1 = new ArrayList<MethodeNotationCorpsJuryBean>( list.size() );
        for ( MethodeNotationCorpsJury methodeNotationCorpsJury : list ) {
            list1.add( methodeNotationCorpsJuryMapper.toBean( methodeNotationCorpsJury ) );
        }

        return list1;
    }

    /**
     * Same in-order copy for apparatus-passage methods, through
     * methodeAppareilPassageMapper.toBean; the result has the same size as the source.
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
     * Reverse of typeMethodeToTypeMethode, with the same five cases and the same exception for any
     * constant not listed.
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
     * Builds the entity list for toEntity in source order, one
     * methodeAppareilPassageMapper.toEntity call per element.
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

    /**
     * Produces the list that toEntity appends to the entity's existing jury list; each element is
     * converted by methodeNotationCorpsJuryMapper.toEntity.
     */
    protected List<MethodeNotationCorpsJury> methodeNotationCorpsJuryBeanListToMethodeNotationCorpsJuryList(List<MethodeNotationCorpsJuryBean> list) {
        if ( list == null ) {
            return null;
        }

        List<MethodeNotationCorpsJury> list1 = new ArrayList<MethodeNotationCorpsJury>( list.size() );
        for ( MethodeNotationCorpsJuryBean methodeNotationCorpsJuryBean : list ) {
            list1.add( methodeNotationCorpsJuryMapper.toEntity( methodeNotationCorpsJuryBean ) );
        }

        return list1;
    }
}
