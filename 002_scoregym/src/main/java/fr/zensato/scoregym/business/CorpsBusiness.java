/*
 * Maps body DTOs and body-type DTOs into Corps and CorpsType entities, using static methods that
 * need no injected state.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.CorpsDto;
import fr.zensato.scoregym.dto.distant.CorpsTypeDto;
import fr.zensato.scoregym.model.Corps;
import fr.zensato.scoregym.model.CorpsType;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

@Service
public class CorpsBusiness extends AbstractBusiness {

	public static Corps corpsFromDto(CorpsDto corpsDto){
		Corps corps = new Corps();
		corps.setId(corpsDto.getId());
		corps.setLibelle(corpsDto.getLibelle());
		corps.setLibelleAbr(corpsDto.getLibelleAbr());
		corps.setOrdreCorps(corpsDto.getOrdreCorps());
		// Judges start as an empty, mutable list, never null.
		corps.setJuges(new ArrayList<>());

		// The nested type is built inline with the same four fields that corpsTypeFromDto copies.
		// When the DTO has no type, the corps type stays unset.
		if(corpsDto.getType() != null) {
			CorpsType corpsType = new CorpsType();
			corpsType.setId(corpsDto.getType().getId());
			corpsType.setLibelle(corpsDto.getType().getLibelle());
			corpsType.setLibelleAbr(corpsDto.getType().getLibelleAbr());
			corpsType.setCode(corpsDto.getType().getCode());
			corps.setType(corpsType);
		}

		return corps;
	}

	public static CorpsType corpsTypeFromDto(CorpsTypeDto corpsTypeDto){
		CorpsType corpsType = new CorpsType();
		corpsType.setId(corpsTypeDto.getId());
		corpsType.setLibelle(corpsTypeDto.getLibelle());
		corpsType.setLibelleAbr(corpsTypeDto.getLibelleAbr());
		corpsType.setCode(corpsTypeDto.getCode());
		return corpsType;
	}
}
