/*
 * Assembles the settings data of one category for an event: its scoring method, its apparatus
 * settings and the total marks already recorded. It reads the category from the repository, then
 * asks MethodeNotationBusiness, ParametrageAppareilBusiness and NotationBusiness, injected by
 * Spring, for each part in turn.
 */
package fr.zensato.scoregym.business;

import fr.zensato.engine.exception.BusinessException;
import fr.zensato.engine.exception.TechnicException;
import fr.zensato.scoregym.business.methodenotation.MethodeNotationBusiness;
import fr.zensato.scoregym.business.notation.NotationBusiness;
import fr.zensato.scoregym.dto.local.MethodeNotationLocalDto;
import fr.zensato.scoregym.dto.local.ParametrageAppareilDto;
import fr.zensato.scoregym.dto.local.ParametrageCategorieDto;
import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.ParametrageAppareil;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ParametrageCategorieBusiness extends AbstractBusiness {



	@Autowired
	MethodeNotationBusiness methodeNotationBusiness;

	@Autowired
	ParametrageAppareilBusiness parametrageAppareilBusiness;

	@Autowired
	NotationBusiness notationBusiness;

	public ParametrageCategorieDto getParametrageCategorie(Long idCategorie, Long eventId) throws TechnicException, BusinessException {
		ParametrageCategorieDto parametrageCategorieDto= new ParametrageCategorieDto();
		Optional<Categorie> optCategorie=categorieRepository.findById(idCategorie);
		// An unknown id falls back to a new Categorie, so the later calls receive its default
		// field values instead of this method failing here.
		Categorie categorie =new Categorie();
		if(optCategorie.isPresent()) {
			categorie=optCategorie.get();
		}
		parametrageCategorieDto.setIdCategorie(idCategorie);
		MethodeNotation methodeNotation =methodeNotationBusiness.findByMethodeNotationId(eventId, categorie.getIdMethodeNotation());
		// The scoring method is looked up per event, using the method id stored on the category.
		parametrageCategorieDto.setMethodeNotationDto(new MethodeNotationLocalDto(methodeNotation));
		List<ParametrageAppareil> parametrageAppareils = parametrageAppareilBusiness.findParametrageAppareilByIdCategorieAndIdEvent(idCategorie, eventId); 
		List<ParametrageAppareilDto> parametrageAppareilDtos  = parametrageAppareils.stream().map(x -> new ParametrageAppareilDto(x) ).collect(Collectors.toList());
		parametrageCategorieDto.setParametrageAppareils(parametrageAppareilDtos);
		// markPresent is true when the total-marks query returns at least one entry; the same
		// query is run again below to fill the notes list.
		if(!CollectionUtils.isEmpty(notationBusiness.findNotesTotalesByCategory(categorie.getIdFFG(),categorie.getIdCompet(), eventId))) {
			parametrageCategorieDto.setMarkPresent(true);
		} else {
			parametrageCategorieDto.setMarkPresent(false);
		}
		parametrageCategorieDto.setNotes(notationBusiness.findNotesTotalesByCategory(categorie.getIdFFG(), categorie.getIdCompet(), eventId));
		return parametrageCategorieDto;
	}

}
