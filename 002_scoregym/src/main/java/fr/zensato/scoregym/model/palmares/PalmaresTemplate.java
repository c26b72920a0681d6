/*
 * Declares the display settings shared by every ranking kind: a label, how the ranking is shown,
 * which notes and alerts appear, the type of entity ranked, and whether gymnast details and an
 * individual ranking are included. As a mapped superclass it has no table of its own, so each
 * subclass entity stores these columns in its own table.
 */
package fr.zensato.scoregym.model.palmares;

import fr.zensato.scoregym.enumeration.TypeAffichage;
import fr.zensato.scoregym.enumeration.TypeEntite;

import jakarta.persistence.Column;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.MappedSuperclass;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@MappedSuperclass
public class PalmaresTemplate {
    @Column(name = "pal_lib")
    private String libelle;

    /**
     * This enum and typeEntite are saved by constant name, so renamed constants no longer match
     * stored values.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "pal_type_affichage")
    private TypeAffichage typeAffichage;

    @Column(name = "pal_note_corps")
    private Boolean noteCorps;

    @Column(name = "pal_note_juges")
    private Boolean noteJuges;

    @Column(name = "pal_alertes")
    private Boolean alertes;

    @Enumerated(EnumType.STRING)
    @Column(name = "pal_type_entite")
    private TypeEntite typeEntite;

    @Column(name = "pal_details")
    private Boolean detailsGymnastes;

    @Column(name = "pal_classement_individuel")
    private Boolean classementIndividuel;

}
