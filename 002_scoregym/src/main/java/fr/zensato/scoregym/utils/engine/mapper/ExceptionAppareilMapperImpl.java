/*
 * Converts an ExceptionAppareil to its engine bean and back. The id is copied directly. The nested
 * Appareil goes to AppareilMapper and the nested MethodeNotationAppareil to
 * MethodeNotationAppareilMapper. Both delegates arrive through the constructor and serve both
 * directions.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.ExceptionAppareilBean;
import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExceptionAppareilMapperImpl implements ExceptionAppareilMapper {

    private final MethodeNotationAppareilMapper methodeNotationAppareilMapper;
    private final AppareilMapper appareilMapper;

    /**
     * Spring injects both delegates here, so both final fields are set before any conversion runs.
     */
    @Autowired
    public ExceptionAppareilMapperImpl(MethodeNotationAppareilMapper methodeNotationAppareilMapper, AppareilMapper appareilMapper) {
        this.methodeNotationAppareilMapper = methodeNotationAppareilMapper;
        this.appareilMapper = appareilMapper;
    }

    @Override
    public ExceptionAppareilBean toBean(ExceptionAppareil exceptionAppareil) {
        // A null argument gives null before either delegate is called.
        if ( exceptionAppareil == null ) {
            return null;
        }

        ExceptionAppareilBean exceptionAppareilBean = new ExceptionAppareilBean();

        exceptionAppareilBean.setId( exceptionAppareil.getId() );
        // AppareilMapper.toBean turns a null Appareil into null and flattens its discipline to
        // idDiscipline.
        exceptionAppareilBean.setAppareil( appareilMapper.toBean( exceptionAppareil.getAppareil() ) );
        exceptionAppareilBean.setMethodeNotationAppareil( methodeNotationAppareilMapper.toBean( exceptionAppareil.getMethodeNotationAppareil() ) );

        return exceptionAppareilBean;
    }

    @Override
    public ExceptionAppareil toEntity(ExceptionAppareilBean exceptionAppareil) {
        if ( exceptionAppareil == null ) {
            return null;
        }

        ExceptionAppareil exceptionAppareil1 = new ExceptionAppareil();

        exceptionAppareil1.setId( exceptionAppareil.getId() );
        // The nested Appareil comes back without its discipline, since AppareilMapper.toEntity
        // does not rebuild it from idDiscipline.
        exceptionAppareil1.setAppareil( appareilMapper.toEntity( exceptionAppareil.getAppareil() ) );
        exceptionAppareil1.setMethodeNotationAppareil( methodeNotationAppareilMapper.toEntity( exceptionAppareil.getMethodeNotationAppareil() ) );

        return exceptionAppareil1;
    }
}
