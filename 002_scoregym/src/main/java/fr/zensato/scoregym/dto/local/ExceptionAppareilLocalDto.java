/*
 * Turns an ExceptionAppareil entity into a JSON DTO giving the apparatus code and id together with
 * that apparatus's notation method, itself mapped to a local DTO.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.methodenotation.ExceptionAppareil;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ExceptionAppareilLocalDto {
    @JsonProperty("id")
    private Long id;
    @JsonProperty("codeAppareil")
    private String codeAppareil;
    /**
     * The JSON name appareilId differs from the Java field name idAppareil.
     */
    @JsonProperty("appareilId")
    private Long idAppareil;
    @JsonProperty("methodeAppareil")
    private MethodeNotationLocalDto methodeAppareil;

    /**
     * The entity must have an appareil, since both its abbreviation and its id are read here.
     */
    public ExceptionAppareilLocalDto(ExceptionAppareil exceptionAppareil){
        this.id = exceptionAppareil.getId();
        this.codeAppareil = exceptionAppareil.getAppareil().getAbbreviation();
        this.idAppareil = exceptionAppareil.getAppareil().getId();
        this.methodeAppareil = new MethodeNotationLocalDto(exceptionAppareil.getMethodeNotationAppareil());
    }

}
