/*
 * Copies the active flag, value and label between NoteDepartLocalDto and NoteDepartBean. The DTO's
 * id is not set when building from a bean.
 */
package fr.zensato.scoregym.utils.engine.mapper;

import fr.zensato.engine.model.NoteDepartBean;
import fr.zensato.scoregym.dto.local.NoteDepartLocalDto;

import org.springframework.stereotype.Component;

@Component
public class NoteDepartLocalDtoMapperImpl implements NoteDepartLocalDtoMapper {

    @Override
    public NoteDepartBean toNoteDepartBean(NoteDepartLocalDto noteDepartLocalDto) {
        if ( noteDepartLocalDto == null ) {
            return null;
        }

        NoteDepartBean noteDepartBean = new NoteDepartBean();

        // A null isActive is skipped, so the bean keeps its own default for active instead of
        // receiving null.
        if ( noteDepartLocalDto.getIsActive() != null ) {
            noteDepartBean.setActive( noteDepartLocalDto.getIsActive() );
        }
        noteDepartBean.setValeur( noteDepartLocalDto.getValeur() );
        noteDepartBean.setLibelle( noteDepartLocalDto.getLibelle() );

        return noteDepartBean;
    }

    @Override
    public NoteDepartLocalDto toNoteDepartLocalDto(NoteDepartBean noteDepartBean) {
        if ( noteDepartBean == null ) {
            return null;
        }

        NoteDepartLocalDto noteDepartLocalDto = new NoteDepartLocalDto();

        // The bean's flag is read through isActive() and always written to the DTO, so a DTO built
        // from a bean never has its flag left unset.
        noteDepartLocalDto.setIsActive( noteDepartBean.isActive() );
        noteDepartLocalDto.setLibelle( noteDepartBean.getLibelle() );
        noteDepartLocalDto.setValeur( noteDepartBean.getValeur() );

        return noteDepartLocalDto;
    }
}
