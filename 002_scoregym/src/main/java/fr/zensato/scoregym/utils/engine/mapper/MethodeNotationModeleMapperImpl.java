/*
 * Converts a MethodeNotationModele entity to the engine's MethodeNotationModeleBean and back,
 * together with its alert list, its default passage method and its ExceptionAppareil list. toBean
 * and toEntity copy the scalar fields, translate enums by constant name and hand nested objects to
 * the three injected mappers. The list helpers build a fresh ArrayList element by element, and the
 * alert converters call back into toBean or toEntity for the modele each alert references. Every
 * converter returns null for null input rather than an empty object, so nulls carry through into
 * the result.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AlerteBean;
import fr.zensato.engine.model.ExceptionAppareilBean;
import fr.zensato.engine.model.MethodeNotationModeleBean;
import fr.zensato.engine.model.OperatorModele;
import fr.zensato.engine.model.TypeMethode;
import fr.zensato.scoregym.model.methodenotation.Alerte;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotationModele;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MethodeNotationModeleMapperImpl implements MethodeNotationModeleMapper {

    /**
     * Set by the constructor: exceptions, discipline and the default passage method are delegated
     * to these three, and everything else is converted here.
     */
    private final ExceptionAppareilMapper exceptionAppareilMapper;
    private final DisciplineMapper disciplineMapper;
    private final MethodeNotationPassageMapper methodeNotationPassageMapper;

    @Autowired
    public MethodeNotationModeleMapperImpl(
            ExceptionAppareilMapper exceptionAppareilMapper,
            DisciplineMapper disciplineMapper,
            MethodeNotationPassageMapper methodeNotationPassageMapper
    ) {
        this.exceptionAppareilMapper = exceptionAppareilMapper;
        this.disciplineMapper = disciplineMapper;
        this.methodeNotationPassageMapper = methodeNotationPassageMapper;
    }

    @Override
    public MethodeNotationModeleBean toBean(MethodeNotationModele target) {
        if (target == null) {
            return null;
        }

        MethodeNotationModeleBean methodeNotationModeleBean = new MethodeNotationModeleBean();

        // Only a non-null id is copied, leaving the bean's default otherwise; toEntity copies the
        // id even when it is null.
        if (target.getId() != null) {
            methodeNotationModeleBean.setId(target.getId());
        }
        methodeNotationModeleBean.setType(typeMethodeToTypeMethode(target.getType()));
        methodeNotationModeleBean.setDiscipline(disciplineMapper.toBean(target.getDiscipline()));
        methodeNotationModeleBean.setIsActive(target.getIsActive());
        methodeNotationModeleBean.setLibelle(target.getLibelle());
        methodeNotationModeleBean.setLibelleCourt(target.getLibelleCourt());
        methodeNotationModeleBean.setCommentaire(target.getCommentaire());
        // Alerts are converted one by one, and each alert's own modele goes back through toBean,
        // so a nested modele is mapped together with its own alerts in turn.
        methodeNotationModeleBean.setAlertes(alerteListToAlerteBeanList(target.getAlertes()));
        // Delegated to MethodeNotationPassageMapper, whose toBean leaves algorithmes unset.
        methodeNotationModeleBean.setMethodePassageDefaut(methodeNotationPassageMapper.toBean(target.getMethodePassageDefaut()));
        methodeNotationModeleBean.setListExceptionsAppareil(exceptionAppareilListToExceptionAppareilBeanList(target.getListExceptionsAppareil()));

        return methodeNotationModeleBean;
    }

    @Override
    public MethodeNotationModele toEntity(MethodeNotationModeleBean source) {
        if (source == null) {
            return null;
        }

        // A fresh entity; evenement and eventId are never set here, which matches the ignores
        // declared on the interface.
        MethodeNotationModele methodeNotationModele = new MethodeNotationModele();

        methodeNotationModele.setId(source.getId());
        methodeNotationModele.setType(typeMethodeToTypeMethode1(source.getType()));
        methodeNotationModele.setDiscipline(disciplineMapper.toEntity(source.getDiscipline()));
        methodeNotationModele.setIsActive(source.getIsActive());
        methodeNotationModele.setLibelle(source.getLibelle());
        methodeNotationModele.setLibelleCourt(source.getLibelleCourt());
        methodeNotationModele.setCommentaire(source.getCommentaire());
        // Reverse of the alert mapping: each AlerteBean's modele is rebuilt through toEntity, so
        // every referenced modele becomes a new, separate entity object rather than a shared one.
        methodeNotationModele.setAlertes(alerteBeanListToAlerteList(source.getAlertes()));
        methodeNotationModele.setMethodePassageDefaut(methodeNotationPassageMapper.toEntity(source.getMethodePassageDefaut()));
        methodeNotationModele.setListExceptionsAppareil(exceptionAppareilBeanListToExceptionAppareilList(source.getListExceptionsAppareil()));

        return methodeNotationModele;
    }

    /**
     * Converts the application's TypeMethode to the engine's by constant name, e.g. PASSAGE to
     * PASSAGE; null yields null, and a constant with no case here throws IllegalArgumentException.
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
     * Same scheme for the alert comparison operator: EQUAL, GREATER_THAN, LOWER_THAN and BETWEEN
     * map by name, null stays null, and any other constant throws.
     */
    protected OperatorModele operatorModeleToOperatorModele(fr.zensato.scoregym.enumeration.OperatorModele operatorModele) {
        if (operatorModele == null) {
            return null;
        }

        OperatorModele operatorModele1;

        switch (operatorModele) {
            case EQUAL -> operatorModele1 = OperatorModele.EQUAL;
            case GREATER_THAN -> operatorModele1 = OperatorModele.GREATER_THAN;
            case LOWER_THAN -> operatorModele1 = OperatorModele.LOWER_THAN;
            case BETWEEN -> operatorModele1 = OperatorModele.BETWEEN;
            default -> throw new IllegalArgumentException("Unexpected enum constant: " + operatorModele);
        }

        return operatorModele1;
    }

    /**
     * Copies an alert field by field; noteHaute and noteBasse are carried over untouched, with no
     * check on how they relate to each other.
     */
    protected AlerteBean alerteToAlerteBean(Alerte alerte) {
        if (alerte == null) {
            return null;
        }

        AlerteBean alerteBean = new AlerteBean();

        alerteBean.setId(alerte.getId());
        alerteBean.setFonction(alerte.getFonction());
        alerteBean.setFonctionLabel(alerte.getFonctionLabel());
        // Recursion point: toBean maps the referenced modele in full here, its alerts, passage
        // method and exceptions included.
        alerteBean.setMethodeNotationModele(toBean(alerte.getMethodeNotationModele()));
        alerteBean.setOperatorModele(operatorModeleToOperatorModele(alerte.getOperatorModele()));
        alerteBean.setNoteHaute(alerte.getNoteHaute());
        alerteBean.setNoteBasse(alerte.getNoteBasse());
        alerteBean.setTexte(alerte.getTexte());

        return alerteBean;
    }

    /**
     * Keeps order and size. Each element, null ones included, maps to exactly one entry, so a list
     * of three alerts gives an ArrayList of three beans. A null list stays null, while an empty
     * list gives a new empty list.
     */
    protected List<AlerteBean> alerteListToAlerteBeanList(List<Alerte> list) {
        if (list == null) {
            return null;
        }

        List<AlerteBean> list1 = new ArrayList<>(list.size());
        for (Alerte alerte : list) {
            list1.add(alerteToAlerteBean(alerte));
        }

        return list1;
    }

    /**
     * Same one-to-one list conversion, with each element delegated to
     * ExceptionAppareilMapper.toBean.
     */
    protected List<ExceptionAppareilBean> exceptionAppareilListToExceptionAppareilBeanList(List<ExceptionAppareil> list) {
        if (list == null) {
            return null;
        }

        List<ExceptionAppareilBean> list1 = new ArrayList<>(list.size());
        for (ExceptionAppareil exceptionAppareil : list) {
            list1.add(exceptionAppareilMapper.toBean(exceptionAppareil));
        }

        return list1;
    }

    /**
     * Inverse enum conversion, from the engine's TypeMethode back to the application's; both
     * switches cover the same five constants, so a type survives a round trip.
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

    /**
     * Inverse of operatorModeleToOperatorModele, with the same null and unknown-constant rules.
     */
    protected fr.zensato.scoregym.enumeration.OperatorModele operatorModeleToOperatorModele1(OperatorModele operatorModele) {
        if (operatorModele == null) {
            return null;
        }

        fr.zensato.scoregym.enumeration.OperatorModele operatorModele1;

        switch (operatorModele) {
            case EQUAL -> operatorModele1 = fr.zensato.scoregym.enumeration.OperatorModele.EQUAL;
            case GREATER_THAN -> operatorModele1 = fr.zensato.scoregym.enumeration.OperatorModele.GREATER_THAN;
            case LOWER_THAN -> operatorModele1 = fr.zensato.scoregym.enumeration.OperatorModele.LOWER_THAN;
            case BETWEEN -> operatorModele1 = fr.zensato.scoregym.enumeration.OperatorModele.BETWEEN;
            default -> throw new IllegalArgumentException("Unexpected enum constant: " + operatorModele);
        }

        return operatorModele1;
    }

    /**
     * Mirror of alerteToAlerteBean: the parameter is an AlerteBean, and its modele is rebuilt
     * through toEntity.
     */
    protected Alerte alerteBeanToAlerte(AlerteBean alerte) {
        if (alerte == null) {
            return null;
        }

        Alerte alerte1 = new Alerte();

        alerte1.setId(alerte.getId());
        alerte1.setFonction(alerte.getFonction());
        alerte1.setFonctionLabel(alerte.getFonctionLabel());
        alerte1.setMethodeNotationModele(toEntity(alerte.getMethodeNotationModele()));
        alerte1.setOperatorModele(operatorModeleToOperatorModele1(alerte.getOperatorModele()));
        alerte1.setNoteHaute(alerte.getNoteHaute());
        alerte1.setNoteBasse(alerte.getNoteBasse());
        alerte1.setTexte(alerte.getTexte());

        return alerte1;
    }

    /**
     * Element-by-element inverse of alerteListToAlerteBeanList, with the same order, size and null
     * rules.
     */
    protected List<Alerte> alerteBeanListToAlerteList(List<AlerteBean> list) {
        if (list == null) {
            return null;
        }

        List<Alerte> list1 = new ArrayList<>(list.size());
        for (AlerteBean alerteBean : list) {
            list1.add(alerteBeanToAlerte(alerteBean));
        }

        return list1;
    }

    /**
     * Each ExceptionAppareilBean goes through ExceptionAppareilMapper.toEntity; a null list gives
     * null and an empty list gives a new empty list.
     */
    protected List<ExceptionAppareil> exceptionAppareilBeanListToExceptionAppareilList(List<ExceptionAppareilBean> list) {
        if (list == null) {
            return null;
        }

        List<ExceptionAppareil> list1 = new ArrayList<>(list.size());
        for (ExceptionAppareilBean exceptionAppareilBean : list) {
            list1.add(exceptionAppareilMapper.toEntity(exceptionAppareilBean));
        }

        return list1;
    }

}
