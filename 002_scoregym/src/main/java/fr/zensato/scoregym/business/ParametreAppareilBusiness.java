/*
 * Converts an apparatus parameter DTO into its entity together with the judging panel settings it
 * holds. The caller supplies the category, the position and the panel validator; the class has no
 * state and its single method is static.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.GenericException;
import fr.zensato.scoregym.dto.local.ParametreAppareilDto;
import fr.zensato.scoregym.dto.local.ParametreCorpsDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametreAppareil;
import fr.zensato.scoregym.model.ParametreCorps;
import fr.zensato.scoregym.validator.validators.ParametreCorpsValidator;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

public class ParametreAppareilBusiness extends AbstractBusiness {
	
	
	/**
	 * Builds a ParametreAppareil from its DTO. A null body list ends up as an empty list, never
	 * null. Each body entry is validated, by the given validator, before conversion.
	 */
	public static ParametreAppareil ParametreAppareilFromDto(ParametreAppareilDto paramAppareilDto, Categorie categorie,Integer ordre, ParametreCorpsValidator corpsValidator) throws GenericException {
		ParametreAppareil param = new ParametreAppareil();
		param.setNbPassage(paramAppareilDto.getNbPassage());
		// This assignment is overwritten after the loop by listCorps, which is also empty when the
		// DTO has no panels.
		if(CollectionUtils.isEmpty(paramAppareilDto.getParametreCorps())) {
			List<ParametreCorps> paramCorpss = new ArrayList<>();
			param.setParametreCorps(paramCorpss);
		}
		
		param.setAppareil(AppareilBusiness.appareilFromLocalDto(paramAppareilDto.getAppareil()));
		List<ParametreCorps> listCorps = new ArrayList<>();
		if (paramAppareilDto.getParametreCorps() != null) {
			for (ParametreCorpsDto corpsDto : paramAppareilDto.getParametreCorps()) {
				// Entries are validated and converted in DTO order, so the first invalid entry
				// throws and no entity is returned.
				corpsValidator.validate(corpsDto);
				ParametreCorps pc=ParametreCorpsBusiness.ParametreCorpsFromDto(corpsDto);
				// Each panel points back to its parent, so the link is set on both sides.
				pc.setParametreAppareil(param);
				listCorps.add(pc);
			}
		}
		param.setParametreCorps(listCorps);
		param.setCategorie(categorie);
		// The order comes from the caller, not from the DTO.
		param.setOrdre(ordre);
		return param;
	}

}
