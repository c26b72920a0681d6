/*
 * Converts Appareil to AppareilBean and back. toBean flattens the linked Discipline to its id,
 * while toEntity restores only abbreviation, id and libelle.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.AppareilBean;
import fr.zensato.scoregym.model.Appareil;
import fr.zensato.scoregym.model.Discipline;

import org.springframework.stereotype.Component;

@Component
public class AppareilMapperImpl implements AppareilMapper {

    @Override
    public AppareilBean toBean(Appareil target) {
        if ( target == null ) {
            return null;
        }

        AppareilBean appareilBean = new AppareilBean();

        appareilBean.setCode( target.getAbbreviation() );
        // Goes through a null-safe helper because the discipline association may be absent.
        appareilBean.setIdDiscipline( targetDisciplineId( target ) );
        appareilBean.setId( target.getId() );
        appareilBean.setLibelle( target.getLibelle() );

        return appareilBean;
    }

    @Override
    public Appareil toEntity(AppareilBean appareilBean) {
        if ( appareilBean == null ) {
            return null;
        }

        Appareil appareil = new Appareil();

        // The bean's idDiscipline is not read, so the returned entity has no discipline set.
        appareil.setAbbreviation( appareilBean.getCode() );
        appareil.setId( appareilBean.getId() );
        appareil.setLibelle( appareilBean.getLibelle() );

        return appareil;
    }

    /**
     * Returns the discipline's id, or null when the Appareil has no discipline, which avoids a
     * NullPointerException on the chained getter.
     */
    private Long targetDisciplineId(Appareil appareil) {
        Discipline discipline = appareil.getDiscipline();
        if ( discipline == null ) {
            return null;
        }
        return discipline.getId();
    }
}
