/*
 * Converts a Sequence entity into a JSON-ready form, copying its scalar fields and turning each
 * subdivision into a SubDivisionDto sorted by ordre. Jackson uses the no-arg constructor when
 * reading, and null fields are omitted when writing.
 */
package fr.zensato.scoregym.dto.distant.ordo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.ordo.Sequence;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SequenceDto {

    @JsonProperty("id")
    private Long id;

    @JsonProperty("ordre")
    private Integer ordre;

    @JsonProperty("nom")
    private String nom;

    @JsonProperty("dateDebut")
    private Date dateDebut;

    /**
     * The Java name is nbAiresPreparation; the JSON key is the shorter nbAiresPrep.
     */
    @JsonProperty("nbAiresPrep")
    private Integer nbAiresPreparation;

    @JsonProperty("subDivisions")
    private List<SubDivisionDto> subdivisions ;


    /**
     * A null sequence leaves every field null, so it serializes as an empty object.
     */
    public SequenceDto(Sequence sequence){
        if(sequence != null){
            this.id = sequence.getId();
            this.ordre = sequence.getOrdre();
            this.nom = sequence.getNom();
            this.dateDebut = sequence.getDateDebut();
            this.nbAiresPreparation = sequence.getNbAiresPreparation();
            // Set before the emptiness check, so a sequence without subdivisions serializes as an
            // empty list instead of dropping the key.
            this.subdivisions = new ArrayList<>();
            if(sequence.getSubDivisions() != null && !sequence.getSubDivisions().isEmpty()){
                sequence.getSubDivisions().forEach(sub -> this.subdivisions.add(new SubDivisionDto(sub)));
                // Replaces the filled list with a sorted copy: for ordres 3, 1, 2 the result runs
                // 1, 2, 3. Stream sorting is stable, so equal ordres keep their source order.
                this.subdivisions = this.subdivisions.stream().sorted(Comparator.comparing(SubDivisionDto::getOrdre)).collect(Collectors.toList());
            }
        }
    }
}
