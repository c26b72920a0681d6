/*
 * Exposes a TableCorrespondance and all its items as JSON. Each item becomes a
 * TableCorrespondanceItemDto, and the explicit accessors read and write the same fields that the
 * constructor fills.
 */
package fr.zensato.scoregym.dto.distant;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.TableCorrespondance;

import java.util.List;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class TableCorrespondanceDto {
    @JsonProperty("idFFG")
    private Long idFFG;

    @JsonProperty("libelle")
    private String libelle;

    @JsonProperty("discipline")
    private DisciplineDto discipline;

    /**
     * Held in a Java field named table but written under the JSON key "tableCorrespondanceItem".
     */
    @JsonProperty("tableCorrespondanceItem")
    private List<TableCorrespondanceItemDto> table;

    public TableCorrespondanceDto(TableCorrespondance tableCorrespondance) {
        // With a null argument every field stays null and is omitted from the output. Otherwise
        // getItems() must be non-null.
        if (tableCorrespondance != null) {
            // The entity's id is stored in idFFG, not in a separate id field.
            this.idFFG = tableCorrespondance.getId();
            this.libelle = tableCorrespondance.getLibelle();
            this.discipline = new DisciplineDto(tableCorrespondance.getDiscipline());
            // Produces one item DTO per entity item, in the collection's iteration order; three
            // items give a list of three.
            this.table = tableCorrespondance.getItems().stream().map(x -> new TableCorrespondanceItemDto(x)).collect(Collectors.toList());
        }
    }

    /**
     * getId and setId operate on idFFG, so code using "id" and code using idFFG see one value.
     */
    public Long getId() {
        return idFFG;
    }

    public void setId(Long id) {
        this.idFFG = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public DisciplineDto getDiscipline() {
        return discipline;
    }

    public void setDiscipline(DisciplineDto discipline) {
        this.discipline = discipline;
    }
}
