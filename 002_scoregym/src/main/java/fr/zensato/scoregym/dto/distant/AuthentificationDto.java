/*
 * Holds only a login and password for JSON binding, with the event id left out. Either field is
 * dropped from the output when null.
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
  public class AuthentificationDto {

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


  }
