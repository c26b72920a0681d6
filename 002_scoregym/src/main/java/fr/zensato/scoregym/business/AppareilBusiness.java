/*
 * Converts apparatus data, received either as a distant DTO or as a local DTO, into Appareil
 * entities, and reads every apparatus stored locally. Both mappers are static, so they work
 * without the injected repositories.
 */
package fr.zensato.scoregym.business;

import fr.zensato.scoregym.dto.distant.AppareilDto;
import fr.zensato.scoregym.dto.local.AppareilLocalDto;
import fr.zensato.scoregym.model.Appareil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class AppareilBusiness extends AbstractBusiness {

	public static Appareil appareilFromDto(AppareilDto appareilDto){
		Appareil appareil = new Appareil();
		appareil.setId(appareilDto.getId());
		appareil.setLibelle(appareilDto.getLibelle());
		appareil.setAbbreviation(appareilDto.getAbbreviation());
		// A distant DTO without a discipline leaves the entity's discipline unset. The local
		// mapper below has no such check and always passes its discipline on.
		if(appareilDto.getDiscipline() != null) {
			appareil.setDiscipline(DisciplineBusiness.disciplineFromDto(appareilDto.getDiscipline()));
		}
		// The entity starts with an empty, mutable list of judges, never null, so callers can add
		// judges to it directly.
		appareil.setJuges(new ArrayList<>());
		return appareil;
	}
	
	public static Appareil appareilFromLocalDto(AppareilLocalDto appareilDto){
		Appareil appareil = new Appareil();
		appareil.setId(appareilDto.getId());
		appareil.setLibelle(appareilDto.getLibelle());
		appareil.setAbbreviation(appareilDto.getAbbreviation());
		appareil.setDiscipline(DisciplineBusiness.disciplineFromLocalDto(appareilDto.getDiscipline()));
		appareil.setJuges(new ArrayList<>());
		return appareil;
	}

	public List<Appareil> findAllLocal(){
		return appareilRepository.findAll();
	}
}
