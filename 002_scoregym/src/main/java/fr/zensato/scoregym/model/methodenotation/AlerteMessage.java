package fr.zensato.scoregym.model.methodenotation;

import fr.zensato.scoregym.enumeration.TypeAlerte;
import fr.zensato.scoregym.model.note.NoteAppareil;
import fr.zensato.scoregym.model.note.NoteCorps;
import fr.zensato.scoregym.model.note.NotePassage;
import fr.zensato.scoregym.model.note.NoteTotale;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Message d'alerte en base de données si un/une gymnaste a une note présentant un défaut.
 */
@Entity
@Table(name = "message_alerte")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AlerteMessage {
    /**
     * AUTO leaves key generation to the provider, unlike the IDENTITY keys of the other entities
     * here, so this key may come from a sequence or a table.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "message_alerte_id")
    private Long id;

    /**
     * Le message d'alerte en lui-même
     */
    @Column(name = "message_alerte_message")
    private String message;

    /**
     * Le type d'alerte, sert à savoir sur quel type de note porte l'alerte.
     */
    @Column(name = "message_alerte_type")
    private TypeAlerte type;

    /**
     * Entier qui repère la place de la ligne/colonne dans le tableau ou bien le numéro du juge.
     */
    @Column(name = "message_alerte_index")
    private Long index;

    /**
     * Each link is an optional foreign key. Nothing here limits a message to one note. The type
     * field says which note kind applies, and index locates the row, column or judge within it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private NoteTotale noteTotale;

    @ManyToOne(fetch = FetchType.LAZY)
    private NoteAppareil noteAppareil;

    @ManyToOne(fetch = FetchType.LAZY)
    private NotePassage notePassage;

    @ManyToOne(fetch = FetchType.LAZY)
    private NoteCorps noteCorps;
}
