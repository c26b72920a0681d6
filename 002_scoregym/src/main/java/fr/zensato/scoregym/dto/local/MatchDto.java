/*
 * Converts a Match entity into a JSON-ready object. The constructor wraps each club as a ClubDto,
 * turns the duels into DuelDto objects sorted by order, and copies the scores as they are.
 * NON_NULL leaves every field that stays unset out of the output.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ClubDto;
import fr.zensato.scoregym.model.Match;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MatchDto {

	@JsonProperty("id")
	protected Long id;
	
    @JsonProperty("clubLocal")
    protected ClubDto clubLocal;
    
    @JsonProperty("clubVisiteur")
    protected ClubDto clubVisiteur;
    
    @JsonProperty("clubOuvrant")
    protected ClubDto clubOuvrant;
	
	@JsonProperty("duels")
	protected List<DuelDto> duels;
	
	@JsonProperty("scoreLocalAller")
	protected Integer scoreLocalAller;
	
	@JsonProperty("scoreVisiteurAller")
	protected Integer scoreVisiteurAller;
	
	@JsonProperty("scoreLocal")
    protected Integer scoreLocal;

	@JsonProperty("scoreVisiteur")
    protected Integer scoreVisiteur;
	
	/**
	 * A null match gives an object whose fields are all null, which serializes as an empty JSON
	 * object. A club that is absent on the entity stays null instead of becoming an empty ClubDto.
	 */
	public MatchDto(Match match) {
		
		if (match != null) {
		
			this.id = match.getId();
			
	        if (match.getClubLocal() != null) {
	        	this.clubLocal = new ClubDto(match.getClubLocal());
	        }
	        
	        if (match.getClubVisiteur() != null) {
	        	this.clubVisiteur = new ClubDto(match.getClubVisiteur());
	        }
	        
	        if (match.getClubOuvrant() != null) {
	        	this.clubOuvrant = new ClubDto(match.getClubOuvrant());
	        }
			
			// A null or empty duel collection leaves duels null, so the key is dropped from the
			// JSON instead of appearing as an empty array.
			if (!CollectionUtils.isEmpty(match.getDuels())) {
				// Duels come out in ascending getOrdre order whatever order the entity holds them
				// in. For example, ordre values 3, 1, 2 are listed as 1, 2, 3.
				this.duels = match.getDuels().stream()
						.map(DuelDto::new)
						.sorted(Comparator.comparing(DuelDto::getOrdre))
						.collect(Collectors.toList());
			}
			
			this.scoreLocal = match.getScoreLocal();
			this.scoreLocalAller = match.getScoreLocalAller();
			
			this.scoreVisiteur = match.getScoreVisiteur();
			this.scoreVisiteurAller = match.getScoreVisiteurAller();
		}
		
	}
	
}
