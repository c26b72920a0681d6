/*
 * Builds the JSON view of a match sheet template from its entity. It copies the id, label and file
 * name, and wraps the discipline in its own DTO.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.DisciplineDto;
import fr.zensato.scoregym.model.TemplateFeuilleMatch;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
@JsonInclude(Include.NON_NULL)
public class TemplateFeuilleDto {

	@JsonProperty("id")
	private Long id;
	@JsonProperty("discipline")
	private DisciplineDto discipline;
	@JsonProperty("label")
	private String libelle;
	@JsonProperty("filename")
	private String filename;

	/**
	 * A null template yields an empty object, which serializes as {} because null fields are
	 * omitted; a template without a discipline simply has no "discipline" key.
	 */
	public TemplateFeuilleDto(TemplateFeuilleMatch template) {
		if (template != null) {
			this.id = template.getId();
			if (template.getDiscipline() != null) {
				this.discipline = new DisciplineDto(template.getDiscipline());
			}
			this.libelle = template.getLibelle();
			this.filename = template.getFilename();
		}
	}

}
