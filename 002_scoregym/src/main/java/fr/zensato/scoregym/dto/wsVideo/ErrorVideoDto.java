/*
 * Carries an error code and message as a JSON object for the video web service, leaving out any
 * field that is null.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorVideoDto {
	@JsonProperty(value = "code")
	String code;
	@JsonProperty(value = "message")
    String message;
}
