/*
 * Builds a JSON view of a Categorie by copying its identity, discipline and engagement type, then
 * wrapping its distinct sub-categories and the appareils from its apparatus settings. The
 * Categorie constructor fills all fields, while the no-argument constructor leaves them null.
 */
package fr.zensato.scoregym.dto.wsVideo;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import fr.zensato.scoregym.model.Categorie;
import fr.zensato.scoregym.model.StructureMultiFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.springframework.util.CollectionUtils;

@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@NoArgsConstructor
public class CategorieVideoDto {

    @JsonProperty("idCategorie")
    Long id;
    @JsonProperty("codeCategorie")
    String code;
    @JsonProperty("libelleCategorie")
    String libelle;
    @JsonProperty("libelleDiscipline")
    String libelleDiscipline;
    @JsonProperty("cleDiscipline")
    Long cleDiscipline;
    @JsonProperty("libAbrDiscipline")
    String abrDiscipline;
    @JsonProperty("typeEngagement")
    int type;
    @JsonProperty("appareilList")
    List<AppareilVideoDto> appareilVideoDtos;
    @JsonProperty("categorieList")
    List<CategorieVideoDto> categorieList;

    public CategorieVideoDto(Categorie categorie) {

        if (categorie != null) {
            this.id = categorie.getId();
            this.libelle = categorie.getLibelle();
            this.code = categorie.getCode();
            // Without a discipline, the three discipline fields stay null and are left out of the
            // JSON.
            if (categorie.getDiscipline() != null) {
                this.cleDiscipline = categorie.getDiscipline().getId();
                this.abrDiscipline = categorie.getDiscipline().getAbreviation();
                this.libelleDiscipline = categorie.getDiscipline().getLibelle();
            }
            // The type is 1-based: ordinal 0 becomes 1 and ordinal 1 becomes 2. A null getType()
            // throws NullPointerException here.
            this.type = categorie.getType().ordinal() + 1;

            // Each StructureMultiFormat entry gives one sub-category. These are deduplicated by
            // equals and converted through this same constructor, so nesting recurses. A null
            // sub-category becomes a DTO with every field unset. A null or empty structure still
            // gives an empty list that is serialized.
            if (!CollectionUtils.isEmpty(categorie.getStructureMultiFormat())) {
                this.categorieList = categorie.getStructureMultiFormat()
                        .stream()
                        .map(StructureMultiFormat::getSousCategorie)
                        .distinct()
                        .map(x -> new CategorieVideoDto(x))
                        .collect(Collectors.toList());
            } else {
                categorieList = new ArrayList<>();
            }


            // Unlike categorieList, a null or empty parametrage leaves appareilVideoDtos null, so
            // the appareilList key is omitted. Otherwise there is one entry per setting, and
            // duplicate appareils are kept.
            if (!CollectionUtils.isEmpty(categorie.getParametrageAppareil())) {
                this.appareilVideoDtos = new ArrayList<>();
                this.appareilVideoDtos = categorie.getParametrageAppareil()
                        .stream()
                        .map(x -> new AppareilVideoDto(x.getAppareil()))
                        .collect(Collectors.toList());
            }
        }
    }
}
