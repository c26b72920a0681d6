/*
 * Turns an event into its video-panel JSON: id, start and end dates as yyyy-MM-dd, place, and the
 * set of disciplines of its categories.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.Evenement;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.CollectionUtils;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EvenementVideoDto {

	@JsonProperty(value = "id")
	private Long id;
	
	@JsonProperty(value = "dateDebut")
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
	private Date dateDebut;
	
	@JsonProperty(value = "dateFin")
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd")
	private Date dateFin;
	
	@JsonProperty(value = "lieu")
	private String lieu;
	
	@JsonProperty(value = "disciplineList")
	private Set<DisciplineVideoDto> disciplineList;

	/**
	 * A null event leaves every field null, so it serializes as an empty object. An event without
	 * categories gets an empty set, serialized as [].
	 */
	public EvenementVideoDto(Evenement evenement) {
		if(evenement !=null) {
			this.id=evenement.getId();
			this.dateDebut=evenement.getDebut();
			this.dateFin=evenement.getFin();
			this.lieu=evenement.getLieu();
			this.disciplineList=new HashSet<>();
			if(!CollectionUtils.isEmpty(evenement.getCategories())) {
				for(Categorie categorie:evenement.getCategories()) {
					// Categories without a discipline are skipped; whether two categories sharing
					// a discipline collapse to one entry depends on DisciplineVideoDto's equality.
					if(categorie.getDiscipline()!=null) {
						this.disciplineList.add(new DisciplineVideoDto(categorie.getDiscipline()));
					}
				}
			}
		}
	}	
	
}
