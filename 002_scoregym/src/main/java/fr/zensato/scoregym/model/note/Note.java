/*
 * Holds the columns shared by persisted notes: a decimal value with its scale, several integer and
 * id fields, an engagement type, optional lazy links to an individual, team or ensemble
 * engagement, and cascaded alert messages. As a mapped superclass it has no table of its own, so
 * each entity subclass, such as NoteAppareil, stores these columns in its own table. Notes are
 * ordered by value through compareTo.
 */
package fr.zensato.scoregym.model.note;

import fr.zensato.scoregym.enumeration.TypeEngage;
import fr.zensato.scoregym.model.EngagementEnsemble;
import fr.zensato.scoregym.model.EngagementEquipe;
import fr.zensato.scoregym.model.EngagementIndividuel;
import fr.zensato.scoregym.model.methodenotation.AlerteMessage;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.OneToMany;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Lombok equality covers every field declared here, and BigDecimal.equals counts scale, so values
 * 2.5 and 2.50 make two notes unequal.
 */
@EqualsAndHashCode
@AllArgsConstructor
@MappedSuperclass
@Getter
@Setter
@NoArgsConstructor
public class Note implements Comparable<Note> {

    @Id
    @Column(name = "not_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Allows up to 19 digits with 10 after the point, leaving 9 before it, so 123456789.0123456789
     * fits.
     */
    @Column(name = "not_valeur", precision = 19, scale = 10)
    private BigDecimal valeur;

    @Column(name = "not_scale")
    private Integer scale;

    @Column(name = "not_dossart")
    private Integer dossart;

    @Column(name = "not_position")
    private Integer position;

    @Column(name = "not_type")
    @Enumerated(EnumType.STRING)
    private TypeEngage type;

    @Column(name = "not_indice")
    private Long indiceInconnue;

    @Column(name = "not_corps_id")
    private Long corpId;

    @Column(name = "not_passage_index")
    private Long passageIndex;

    @Column(name = "not_appareil_id")
    private Long appareilId;

    @ManyToOne(fetch = FetchType.LAZY)
    private EngagementIndividuel engagementIndiv;
    @ManyToOne(fetch = FetchType.LAZY)
    private EngagementEquipe engagementEqu;
    @ManyToOne(fetch = FetchType.LAZY)
    private EngagementEnsemble engagementEns;

    /**
     * With no mappedBy, this side owns the relation; cascade ALL and orphanRemoval save or delete
     * alerts along with the note, and dropping an alert from the list deletes it.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    private List<AlerteMessage> alertes = new ArrayList<AlerteMessage>();

    /**
     * Only value and indiceInconnue are set; every other field stays null, and alertes keeps its
     * empty list from the field initializer.
     */
    public Note(BigDecimal valeur, Long indiceInconnue) {
        this.valeur = valeur;
        this.indiceInconnue = indiceInconnue;
    }

    /**
     * Orders by valeur alone with BigDecimal.compareTo, which ignores scale, so 2.5 against 2.50
     * gives 0; a null valeur on either side throws NullPointerException.
     */
    @Override
    public int compareTo(Note note) {
        return this.getValeur().compareTo(note.getValeur());
    }

}
