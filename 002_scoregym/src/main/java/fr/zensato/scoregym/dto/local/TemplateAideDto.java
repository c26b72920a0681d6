/*
 * Carries a named HTML help template as a plain Jackson bean; its fields serialize as "name" and
 * "html", and a null field is left out of the JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Setter
@Getter
@JsonInclude(Include.NON_NULL)
public class TemplateAideDto {
	@JsonProperty("name")
	private String nom;
	@JsonProperty("html")
	private String html;

	public TemplateAideDto(String nom, String html) {
		super();
		this.nom = nom;
		this.html = html;
	}

}
