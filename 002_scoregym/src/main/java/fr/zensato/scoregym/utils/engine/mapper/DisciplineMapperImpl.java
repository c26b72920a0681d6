/*
 * Copies only libelle and abreviation between Discipline and DisciplineBean; a null argument
 * returns null.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.DisciplineBean;
import fr.zensato.scoregym.model.Discipline;

import org.springframework.stereotype.Component;

@Component
public class DisciplineMapperImpl implements DisciplineMapper {

    @Override
    public DisciplineBean toBean(Discipline discipline) {
        if ( discipline == null ) {
            return null;
        }

        DisciplineBean disciplineBean = new DisciplineBean();

        // No id reaches the bean, so a caller that needs the discipline's id reads it from the
        // entity, as AppareilMapperImpl does.
        disciplineBean.setLibelle( discipline.getLibelle() );
        disciplineBean.setAbreviation( discipline.getAbreviation() );

        return disciplineBean;
    }

    @Override
    public Discipline toEntity(DisciplineBean disciplineBean) {
        if ( disciplineBean == null ) {
            return null;
        }

        Discipline discipline = new Discipline();

        // The entity comes back with no id set, so matching it to a stored Discipline is left to
        // the caller.
        discipline.setLibelle( disciplineBean.getLibelle() );
        discipline.setAbreviation( disciplineBean.getAbreviation() );

        return discipline;
    }
}
