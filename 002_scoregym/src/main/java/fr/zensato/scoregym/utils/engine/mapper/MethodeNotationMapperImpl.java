/*
 * Converts a scoring-method entity (MethodeNotation) into the engine's MethodeNotationModeleBean
 * and back, field by field, as a Spring component. Both directions return null for null input,
 * hand the discipline to the injected DisciplineMapper and translate the method type between two
 * TypeMethode enums that share the same constant names. The remaining scalar fields are copied as
 * they are.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeNotationMapperImpl implements MethodeNotationMapper {

    /**
     * Set once by the constructor and used in both directions for the nested discipline; whatever
     * it returns for a missing discipline is stored unchanged.
     */
    private final DisciplineMapper disciplineMapper;

    @Autowired
    public MethodeNotationMapperImpl(DisciplineMapper disciplineMapper) {
        this.disciplineMapper = disciplineMapper;
    }

    @Override
    public MethodeNotationModeleBean toMethodeNotationModeleBean(MethodeNotation target) {
        if (target == null) {
            return null;
        }

        MethodeNotationModeleBean methodeNotationModeleBean = new MethodeNotationModeleBean();

        // Only a non-null id is copied, so a null id leaves whatever default the new bean holds;
        // toMethodeNotation, by contrast, copies the id even when it is null.
        if (target.getId() != null) {
            methodeNotationModeleBean.setId(target.getId());
        }
        // The entity's enum is converted by matching constant, e.g. the application's CORPS
        // becomes the engine's CORPS.
        methodeNotationModeleBean.setType(typeMethodeToTypeMethode(target.getType()));
        methodeNotationModeleBean.setDiscipline(disciplineMapper.toBean(target.getDiscipline()));
        methodeNotationModeleBean.setIsActive(target.getIsActive());
        methodeNotationModeleBean.setLibelle(target.getLibelle());
        methodeNotationModeleBean.setLibelleCourt(target.getLibelleCourt());
        methodeNotationModeleBean.setCommentaire(target.getCommentaire());

        return methodeNotationModeleBean;
    }

    @Override
    public MethodeNotation toMethodeNotation(MethodeNotationModeleBean source) {
        if (source == null) {
            return null;
        }

        MethodeNotation methodeNotation = new MethodeNotation();

        methodeNotation.setId(source.getId());
        methodeNotation.setType(typeMethodeToTypeMethode1(source.getType()));
        methodeNotation.setDiscipline(disciplineMapper.toEntity(source.getDiscipline()));
        methodeNotation.setIsActive(source.getIsActive());
        methodeNotation.setLibelle(source.getLibelle());
        methodeNotation.setLibelleCourt(source.getLibelleCourt());
        methodeNotation.setCommentaire(source.getCommentaire());

        return methodeNotation;
    }

    /**
     * Maps the application's TypeMethode to the engine's by constant name; null gives null, and
     * any constant without a case here throws IllegalArgumentException instead of being silently
     * dropped.
     */
    protected TypeMethode typeMethodeToTypeMethode(fr.zensato.scoregym.enumeration.TypeMethode typeMethode) {
        if (typeMethode == null) {
            return null;
        }

        TypeMethode typeMethode1;

        switch (typeMethode) {
            case CORPS -> typeMethode1 = TypeMethode.CORPS;
            case PASSAGE -> typeMethode1 = TypeMethode.PASSAGE;
            case APPAREIL -> typeMethode1 = TypeMethode.APPAREIL;
            case MODELE -> typeMethode1 = TypeMethode.MODELE;
            case CORPSCALCULE -> typeMethode1 = TypeMethode.CORPSCALCULE;
            default -> throw new IllegalArgumentException("Unexpected enum constant: " + typeMethode);
        }

        return typeMethode1;
    }

    /**
     * Inverse of typeMethodeToTypeMethode, from the engine enum back to the application enum, with
     * the same null and unmatched-constant rules; both switches list the same five constants, so a
     * value such as CORPSCALCULE survives entity to bean to entity.
     */
    protected fr.zensato.scoregym.enumeration.TypeMethode typeMethodeToTypeMethode1(TypeMethode typeMethode) {
        if (typeMethode == null) {
            return null;
        }

        fr.zensato.scoregym.enumeration.TypeMethode typeMethode1;

        switch (typeMethode) {
            case CORPS -> typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPS;
            case PASSAGE -> typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.PASSAGE;
            case APPAREIL -> typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.APPAREIL;
            case MODELE -> typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.MODELE;
            case CORPSCALCULE -> typeMethode1 = fr.zensato.scoregym.enumeration.TypeMethode.CORPSCALCULE;
            default -> throw new IllegalArgumentException("Unexpected enum constant: " + typeMethode);
        }

        return typeMethode1;
    }

}
