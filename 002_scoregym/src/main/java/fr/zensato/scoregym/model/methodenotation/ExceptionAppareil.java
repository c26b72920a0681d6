/*
 * Persists one exception row that joins a MethodeNotationModele, an Appareil and a
 * MethodeNotationAppareil, each held as a lazy many-to-one reference with no other data. The
 * indexes cover the foreign-key columns of all three references, and the two-column indexes list
 * met_cle_ffg with met_evt_cle. The MethodExceptionChild entity graph lets a query load appareil
 * and methodeNotationAppareil in the same fetch, while methodeNotationModele stays lazy.
 */
package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.model.Appareil;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.NamedAttributeNode;
import jakarta.persistence.NamedEntityGraph;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Table qui stocke les exceptions par appareil au niveau du modèle d'algorithme
 */
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Getter
@Setter
@Table(
        name = "exception_appareil",
        indexes = {
            @Index(
                    name = "IDX_EXP_APP_METHODE_APPAREIL",
                    columnList = "methode_notation_appareil_met_evt_cle, methode_notation_appareil_met_cle_ffg"),
            @Index(name = "IDX_EXP_APP_APPAREIL", columnList = "appareil_app_cle"),
            @Index(
                    name = "IDX_EXP_APP_METHODE_MODELE",
                    columnList = "methode_notation_modele_met_cle_ffg, methode_notation_modele_met_evt_cle")
        })
@NamedEntityGraph(
        name = "MethodExceptionChild",
        attributeNodes = {
            @NamedAttributeNode("appareil"),
            @NamedAttributeNode(value = "methodeNotationAppareil", subgraph = "MethodAppareilChild")
        })
public class ExceptionAppareil {

    // Assigned by the database at insert, so it stays null on a new instance until it is persisted
    // and flushed.
    @Id
    @Column(name = "exc_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Lazy: it is read on first access, which needs an open persistence context unless the
    // reference was fetched beforehand.
    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationModele methodeNotationModele;

    @ManyToOne(fetch = FetchType.LAZY)
    private Appareil appareil;

    @ManyToOne(fetch = FetchType.LAZY)
    private MethodeNotationAppareil methodeNotationAppareil;
}
