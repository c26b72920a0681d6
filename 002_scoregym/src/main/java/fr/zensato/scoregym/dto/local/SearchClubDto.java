/*
 * Club search criteria: affiliation, libelle and event. All are nullable, and unset ones are left
 * out when written as JSON.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(Include.NON_NULL)
public class SearchClubDto {
	private String affiliation;
	private String libelle;
	private Integer event;
}
