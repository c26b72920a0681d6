/*
 * Copies a nationality's key, label and cleZensato value into a JSON object, dropping null values
 * on output.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Nationalite;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NationaliteDto {
    @JsonProperty("cle")
    private Integer cle;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("cleZensato")
    private String cleZensato;

    /**
     * Unlike the guarded copying constructors, this one has no null check, so the Nationalite
     * passed in must not be null.
     */
    public NationaliteDto(Nationalite nationalite){
        this.cle = nationalite.getCle();
        this.libelle = nationalite.getLibelle();
        this.cleZensato = nationalite.getCleZensato();
    }

}
