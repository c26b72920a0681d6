/*
 * JPA entity for one row of the acteur table: a person with identity, sex, birth and
 * medical-certificate dates, a photo and a GFL flag, linked to clubs, nationality, disciplines,
 * licences, engagements, passages, dossards and judge levels. The id is not generated, so it must
 * be set before persisting. Licences, passages, dossards and judge levels use orphan removal, so
 * dropping an element from those collections deletes its row on flush. On an instance built with a
 * constructor, disciplines, disciplinesSecondaires, passages, dossards and niveauxJuge start null;
 * addDossard creates its list on demand.
 */
package fr.zensato.scoregym.model;

import fr.zensato.scoregym.model.ordo.Passage;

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
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "acteur",
        indexes = {
                @Index(name = "IDX_ACT_CLU", columnList = "act_cle_clu")
        })
public class Acteur {

    // No generator: the caller supplies the key.
    @Id
    @Column(name = "act_cle")
    private Long id;

    @Column(name = "act_nom")
    private String nom;

    @Column(name = "act_prenom")
    private String prenom;

    @Column(name = "act_sexe")
    private String sexe;

    // DATE keeps only the calendar day, so any time of day is dropped on save.
    @Temporal(TemporalType.DATE)
    @Column(name = "act_date_naissance")
    private Date dateNaissance;

    @Temporal(TemporalType.DATE)
    @Column(name = "act_date_certif_medical")
    private Date dateCertificatMedical;

    // With Lombok, a boolean field named isGFL gets the accessors isGFL() and setGFL(), not
    // isIsGFL().
    @Column(name = "act_gfl")
    private boolean isGFL;

    // Licence.acteur owns the foreign key. Persist and merge cascade from here, and a licence
    // removed from this set is deleted.
    @OneToMany(mappedBy = "acteur", cascade = { CascadeType.MERGE, CascadeType.PERSIST }, orphanRemoval = true, fetch = FetchType.LAZY)
    private Set<Licence> licences = new HashSet<>();

    // Inverse side: only changes made to EngagementEnsemble.acteurs are written.
    @ManyToMany(mappedBy = "acteurs")
    private Set<EngagementEnsemble> ensembles = new HashSet<>();

    @ManyToMany
    @JoinTable(name = "acteur_discipline", joinColumns = @JoinColumn(name = "ACT_CLE", referencedColumnName = "ACT_CLE"),
            inverseJoinColumns = @JoinColumn(name = "DIS_CLE", referencedColumnName = "DIS_CLE"),
            indexes = { @Index(name = "IDX_DIS_ACT_DIS", columnList = "DIS_CLE"), @Index(name = "IDX_DIS_ACT_ACT", columnList = "ACT_CLE") })
    private Set<Discipline> disciplines;

    // A separate join table keeps secondary disciplines apart from the main ones, though both
    // point at the same discipline keys.
    @ManyToMany
    @JoinTable(name = "acteur_discipline_sec", joinColumns = @JoinColumn(name = "ACT_CLE", referencedColumnName = "ACT_CLE"),
            inverseJoinColumns = @JoinColumn(name = "DIS_CLE", referencedColumnName = "DIS_CLE"),
            indexes = { @Index(name = "IDX_DIS_ACT_SEC_DIS", columnList = "DIS_CLE"), @Index(name = "IDX_DIS_ACT_SEC_ACT", columnList = "ACT_CLE") })
    private Set<Discipline> disciplinesSecondaires;


    // No cascade: saving or deleting an acteur leaves its individual engagements untouched.
    @OneToMany(mappedBy = "acteur", fetch = FetchType.LAZY)
    private List<EngagementIndividuel> individuels = new ArrayList<>();

    // CascadeType.ALL means deleting the acteur also deletes its passages.
    @OneToMany(mappedBy = "acteur", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Passage> passages;

    // Club Principal
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "act_cle_clu")
    private Club club;

    // Club secondaire
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "act_cle_clu_sec")
    private Club clubSecondaire;

    @OneToMany(mappedBy = "acteur", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<Dossard> dossards;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ACT_CLE_NAT")
    private Nationalite nationalite;

    // A Text column so the photo is not limited by a default string length.
    @Column(name = "act_photo", columnDefinition = "Text")
    private String photo;

    @OneToMany(mappedBy = "acteur",
            cascade = CascadeType.ALL,
            orphanRemoval = true, fetch = FetchType.LAZY)
    private Set<NiveauJuge> niveauxJuge;

    // The dossard is only added to this list. Because the mapping is mappedBy "acteur", the link
    // is stored only if the caller also sets the dossard's acteur.
    public void addDossard(Dossard d){
        if(dossards == null){
            dossards = new ArrayList<>();
        }
        dossards.add(d);
    }
}
