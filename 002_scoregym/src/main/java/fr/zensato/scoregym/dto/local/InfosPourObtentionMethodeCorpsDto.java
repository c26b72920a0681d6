package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.local.ordo.PassageLocalDto;

import lombok.Getter;
import lombok.Setter;

/** Obtenir tout ce qui peut renseigner sur la méthode de corps */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class InfosPourObtentionMethodeCorpsDto {

	/** Passage avec le pratiquant et l'agres */
	@JsonProperty("passage")
	private PassageLocalDto passage;
	
	/** corps solo, ou OP ou d'equipe */
	@JsonProperty("corpsId")
	private Long corpsId;
}
