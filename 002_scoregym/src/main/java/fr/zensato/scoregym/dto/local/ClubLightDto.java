/*
 * Flattens a Club entity into a JSON-ready object holding its id, names, city and the numeric keys
 * of its region and department, with no nested objects. Jackson writes each field under its
 * JsonProperty name, and the class-level NON_NULL setting drops any field left null.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Club;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClubLightDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("affiliation")
    private String affiliation;

    @JsonProperty("abreviation")
    private String abreviation;

    @JsonProperty("ville")
    private String ville;

    @JsonProperty("cleRegion")
    private Long cleRegion;

    @JsonProperty("cleDepartement")
    private Long cleDepartement;

    /**
     * Copies each value straight from the entity, so a null club throws NullPointerException on
     * the first getter.
     */
    public ClubLightDto(Club club) {
        this.id = club.getId();
        this.libelle = club.getLibelle();
        this.affiliation = club.getAffiliation();
        this.abreviation = club.getAbreviation();
        this.ville = club.getVille();
        this.cleRegion = club.getCleRegion();
        this.cleDepartement = club.getCleDepartement();
    }

}
