/*
 * Copies a club entity's identity, name, affiliation, abbreviation, city and region and department
 * keys into a JSON DTO whose null fields are omitted when serialized.
 */
package fr.zensato.scoregym.dto.local;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.dto.distant.ActeurDto;
import fr.zensato.scoregym.model.Club;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ClubDto {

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
     * The club constructor leaves this null, so "acteurs" only appears when it is set afterwards.
     */
    @JsonProperty("acteurs")
    private List<ActeurDto> acteurs;

    /**
     * Requires a non-null club, because the first getter call dereferences it.
     */
    public ClubDto(Club club) {
        this.id = club.getId();
        this.libelle = club.getLibelle();
        this.affiliation = club.getAffiliation();
        this.abreviation = club.getAbreviation();
        this.ville = club.getVille();
        this.cleRegion = club.getCleRegion();
        this.cleDepartement = club.getCleDepartement();
    }

}
