/*
 * Holds login credentials together with an event id for Jackson binding. Null fields, such as a
 * missing event id, are left out of the JSON.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AuthenticationProfileDto {

	/**
	 * Username
	 */
	@JsonProperty("login")
	@Getter
	private String login;

	/**
	 * Mot de passe
	 */
	@JsonProperty("password")
	@Getter
	private String password;

	@JsonProperty("idEvenement")
	@Getter
	private Long idEvenement;
}
