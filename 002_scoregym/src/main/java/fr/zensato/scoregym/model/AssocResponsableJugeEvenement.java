/*
 * Association row that ties an acteur and a discipline to a main event and a secondary event. All
 * four links are stored as raw Long keys, not mapped relations, so nothing is fetched or cascaded
 * and referential checks rely on the schema alone.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "assoc_rdj_evt")
public class AssocResponsableJugeEvenement {
    /**
     * IDENTITY lets the database assign the key on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ASSOC_RDJ_EVT_CLE")
    private Long id;

    @Column(name = "ASSOC_RDJ_EVT_CLE_EVT_PRINCIPAL")
    private Long idEvenementPrincipal;

    @Column(name = "ASSOC_RDJ_EVT_CLE_DIS")
    private Long idDiscipline;

    @Column(name = "ASSOC_RDJ_EVT_CLE_ACT")
    private Long idActeur;

    @Column(name = "ASSOC_RDJ_EVT_CLE_EVT_SECONDAIRE")
    private Long idEvenementSecondaire;
}
