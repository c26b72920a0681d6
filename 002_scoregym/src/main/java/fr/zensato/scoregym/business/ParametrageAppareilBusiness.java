/*
 * Converts apparatus settings from the distant DTO to the entity, and reads a category's apparatus
 * settings for one event from the repository.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.ParametrageAppareilDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametrageAppareil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ParametrageAppareilBusiness extends AbstractBusiness {

	CategorieBusiness categorieBusiness;
	
	/**
	 * The id is copied only when the DTO has one. The apparatus is converted through
	 * AppareilBusiness, and the given category is linked as passed.
	 */
	public ParametrageAppareil parametrageAppareilFromDto(ParametrageAppareilDto dto, Categorie categorie) {
		ParametrageAppareil param = new ParametrageAppareil();
		if(dto.getId()!=null) {
			param.setId(dto.getId());
		}
		param.setNb(dto.getNb());
		param.setAppareil(AppareilBusiness.appareilFromDto(dto.getAppareilDto()));
		param.setCategorie(categorie);
		return param;
	}
	public List<ParametrageAppareil> findParametrageAppareilByIdCategorieAndIdEvent(Long categorieIdFFG, Long eventId) {
		return parametrageAppareilRepository.findByCategorieIdAndEvenement(categorieIdFFG, eventId);
	}

	public List<AppareilLocalDto> findAppareilByIdCategorie(Long categorieIdFFG, Long eventId) {
		List<ParametrageAppareil> paramList=parametrageAppareilRepository.findByCategorieIdAndEvenement(categorieIdFFG, eventId);
		// Goes through the local ParametrageAppareilDto, a different class from the imported
		// distant one, to turn each setting into its apparatus DTO. The result keeps the
		// repository order with one entry per setting, so an apparatus set twice appears twice.
		List<fr.zensato.scoregym.dto.local.ParametrageAppareilDto> dtoList = paramList.stream().map(x -> new fr.zensato.scoregym.dto.local.ParametrageAppareilDto(x)).collect(Collectors.toList());

		return dtoList.stream().map(p -> p.getAppareilDto()).collect(Collectors.toList());

	}

}
