package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.JugeParamCorps;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

/** Parametrage de corps VU par le juge.
 * DISC< APP < CAT - METHODE (tuple) < Param_juge (1d, nad, ad) *(nom)
 */
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@NoArgsConstructor
public class JugeParamCorpsDto {

	@JsonProperty("idAppareil")
	private Long idAppareil;
	
	// permet de savoir quel corps utiliser comme seuil
	@JsonProperty("jugeParamCorpsPosition")
	private List<JugeParamCorpsPositionDto> jugeParamCorpsPosition;
	
	@JsonProperty("idCategorie")
	private Long idCategorie;
	
	/** 1/4 dans les methodes CORPS <br>
	 * Permet d'identifier le corps sur l'appareil a juger (Methode <=> corps)
	 * Sols => Exe ou Diff, Pts Equipes => B ot G, OP => 1/2
	 * Mais aux anneaux, c'est complique*/
	@JsonProperty("idMethode")
	private Long idMethode;
	
	/** Permet de savoir quel regroupement le juge JUGE dans l'absolu */
	@JsonProperty("regroupementOrdre")
	private Long regroupementOrdre;

	/**
	 * jugeParam must have its appareil and juge set. regroupementOrdre is taken from the owning
	 * judge, not from the parameter itself.
	 */
	public JugeParamCorpsDto(JugeParamCorps jugeParam) {
		this.idAppareil = jugeParam.getAppareil().getId();
		this.idCategorie = jugeParam.getIdCategorie();
		this.idMethode = jugeParam.getIdMethode();
		this.regroupementOrdre = jugeParam.getJuge().getRegroupementOrdre();
		// With no corps positions the list stays null rather than empty, so NON_NULL omits it from
		// the JSON.
		if (!CollectionUtils.isEmpty(jugeParam.getCorpsPosition())) {
			this.jugeParamCorpsPosition = jugeParam.getCorpsPosition()
					.stream()
					.map(paramCorpsPosition -> new JugeParamCorpsPositionDto(paramCorpsPosition))
					.collect(Collectors.toList());
		}
	}
}
