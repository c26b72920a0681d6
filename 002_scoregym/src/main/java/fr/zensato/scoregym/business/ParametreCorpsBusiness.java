/*
 * Copies the order and judge count from a panel DTO and converts its panel type through
 * CorpsBusiness; the link to the parent apparatus is left for the caller to set.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.dto.local.ParametreCorpsDto;
import fr.zensato.scoregym.model.ParametreCorps;

public class ParametreCorpsBusiness extends AbstractBusiness {
	
	
	public static ParametreCorps ParametreCorpsFromDto(ParametreCorpsDto paramCorpsDto) throws GenericException {
		ParametreCorps param = new ParametreCorps();
		param.setOrdre(paramCorpsDto.getOrdre());
		param.setNbJuges(paramCorpsDto.getNbJuges());
		param.setTypeCorps(CorpsBusiness.corpsFromDto(paramCorpsDto.getTypeCorps()));
		return param;
	}

}
