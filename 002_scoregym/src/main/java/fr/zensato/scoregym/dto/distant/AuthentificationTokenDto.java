/*
 * Carries an authentication token and a new login value as JSON, each left out when null.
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
public class AuthentificationTokenDto {

  @Getter
  @JsonProperty("token")
  private String token;

  @Getter
  @JsonProperty("newLogin")
  private String newLogin;

}
