/*
 * Maps the evenement table as a JPA entity that owns its child records. Most one-to-many
 * collections cascade every operation and remove orphans, so taking an element out of such a list
 * deletes its row when the entity is saved. Events can be grouped under an optional Fusion, and
 * getLibelleFusionne builds a combined label by walking that fusion's event list. Equality and
 * hashCode use only libelle, debut, fin and lieu, never id. Lombok generates the accessors and
 * constructors, and it skips the label getter because that one is written by hand.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.dto.local.EvenementDto;
import fr.zensato.scoregym.model.methodenotation.MethodeNotation;
import fr.zensato.scoregym.model.ordo.FeuilleDeMatch;
import fr.zensato.scoregym.model.ordo.Organigramme;
import fr.zensato.scoregym.model.ordo.Participant;
import fr.zensato.scoregym.model.ordo.SubDivisionAppareil;
import fr.zensato.scoregym.model.palmares.PalmaresPersonnalise;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.JoinTable;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OneToOne;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "evenement",
indexes = {@Index(name = "IDX_EVT_DEP_CLE", columnList = "dep_cle"),
@Index(name = "IDX_EVT_REG_CLE", columnList = "reg_cle"),
@Index(name = "IDX_EVT_FUS_CLE", columnList = "EVT_cle_fusion")
})
public class Evenement {

    @Id
    @Column(name = "evt_cle")
    private Long id;

    @Column(name = "evt_lib")
    private String libelle;

    // This field is not persisted, and the hand-written getter never reads it: the label is
    // recomputed from fusion on each call, so a value stored through the setter is not returned.
    @Transient
    private String libelleFusionne;

    @Column(name = "evt_date_debut")
    private Date debut;

    @Column(name = "evt_date_fin")
    private Date fin;

    @Column(name = "evt_lieu")
    private String lieu;

    // Loaded lazily, and dep_cle is indexed by IDX_EVT_DEP_CLE for lookups by department.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "dep_cle")
    private Departement departement;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "reg_cle")
    private Region region;

    @Column(name = "evt_is_inter")
    private boolean isInter;

    // With orphanRemoval, removing a token from this list deletes its row on flush, not just the
    // link.
    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<ProfileAuthenticationToken> profileAuthentificationToken;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Categorie> categories = new ArrayList<>();

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Juge> juges;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<MethodeNotation> methodeNotations;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<CoeffHF> coeffs;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TemplateFeuilleMatch> templates;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<ParametrageAppareil> parametrageAppareils;

    // Cascade is limited to persist and merge, so deleting an event leaves its clubs in place and
    // only drops rows of the Evenement_Club join table.
    @ManyToMany(cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    @JoinTable(name = "Evenement_Club")
    private List<Club> clubs;

    @OneToOne(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.LAZY)
    private Organigramme organigramme;

    // Unlike the other child lists, this one has no orphanRemoval, so removing an element from the
    // list does not delete its row.
    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL)
    private List<EvenementProfilPassword> profilePassword;

    @Column(name = "evt_code_col")
    private String evtCodeCol;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Participant> participants;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<FeuilleDeMatch> feuilles;

    @Column(name = "evt_date_synchro")
    private Date dateSynchro;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Dossard> dossards;

    // The join column is indexed by IDX_EVT_FUS_CLE. Cascade covers every operation, so persisting
    // or merging an event also persists or merges its fusion.
    @ManyToOne(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
    @JoinColumn(name = "EVT_cle_fusion")
    private Fusion fusion;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<PalmaresPersonnalise> palmaresPersos;

    @OneToMany(mappedBy = "evenement", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<TableCorrespondance> tableCorrespondances;

    // There is no cascade here, so sub-divisions must be saved on their own, but orphans are still
    // removed.
    @OneToMany(mappedBy = "evenement", orphanRemoval = true)
    private List<SubDivisionAppareil> subDivisionAppareils;

    // The newest live synchro comes first.
    @OneToMany(mappedBy = "evenement", orphanRemoval = true)
    @OrderBy(value = "date DESC")
    private List<SynchroLive> synchrosLive;

    @Column(name = "evt_sync_live")
    private boolean isSyncLive;

    @Column(name = "evt_sync_live_date")
    private Date dateSynchroLive;

    @Column(name = "evt_couleur")
    private String couleur;

    // This is a wrapper type, so unlike isInter it can be null when the column is empty.
    @Column(name = "evt_affichage_nat")
    private Boolean affichageNationalite;

    /**
     * Constructeur depuis Dto
     */
    public Evenement(EvenementDto evenementDto) {
        // Only these five fields are copied. Every collection except categories stays null.
        this.id = evenementDto.getId();
        this.libelle = evenementDto.getLibelle();
        this.debut = evenementDto.getDateDebut();
        this.fin = evenementDto.getDateFin();
        this.lieu = evenementDto.getLieu();
    }

    /**
     * Constructeur obtenir evenement avec id
     *
     * @param evenementId id evenement
     */
    public Evenement(Long evenementId) {
        // Builds a reference that holds only the key. Because equals ignores id, new
        // Evenement(1L).equals(new Evenement(2L)) is true, since all four compared fields are
        // null.
        this.id = evenementId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With all four fields null, the result is 31^4 = 923521.
        result = prime * result + ((this.debut == null) ? 0 : this.debut.hashCode());
        result = prime * result + ((this.fin == null) ? 0 : this.fin.hashCode());
        result = prime * result + ((this.libelle == null) ? 0 : this.libelle.hashCode());
        result = prime * result + ((this.lieu == null) ? 0 : this.lieu.hashCode());
        return result;
    }

    public String getLibelleFusionne() {
        if (this.fusion != null) {
            // For fused events labelled "A" and "B" the result is "A, B", and an empty event list
            // gives "".
            var sb = new StringJoiner(", ");

            for (Evenement evt : this.fusion.getEvenements()){
                sb.add(evt.getLibelle());
            }

            return sb.toString();
        }

        // Returns an empty string rather than null when there is no fusion.
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        if (getClass() != obj.getClass()) { return false; }
        Evenement other = (Evenement) obj;
        // Each field is compared null-safely: two nulls match, and a null never matches a value.
        if (this.debut == null) {
            if (other.debut != null) { return false; }
        } else if (!this.debut.equals(other.debut)) { return false; }
        if (this.fin == null) {
            if (other.fin != null) { return false; }
        } else if (!this.fin.equals(other.fin)) { return false; }
        if (this.libelle == null) {
            if (other.libelle != null) { return false; }
        } else if (!this.libelle.equals(other.libelle)) { return false; }
        if (this.lieu == null) {
            if (other.lieu != null) { return false; }
        } else if (!this.lieu.equals(other.lieu)) { return false; }
        return true;
    }


}
