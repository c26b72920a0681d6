/*
 * Holds a password and a profile string in a JSON body; either one is omitted from written JSON
 * when null.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProfilePasswordDto {
    @JsonProperty("password")
    private String password;

    @JsonProperty("profile")
    private String profile;
}
