/*
 * JPA entity tying a Categorie and an Appareil to a passage count and an order, and owning an
 * ordered list of ParametreCorps. Both join columns are indexed.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderBy;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "parametreAppareil", indexes = {
        @Index(name = "IDX_PRM_APP_CAT", columnList = "par_categorie_cle"),
        @Index(name = "IDX_PRM_APP_APP", columnList = "par_app_cle")
})

@Getter(value = AccessLevel.PUBLIC)
@Setter(value = AccessLevel.PUBLIC)

@NoArgsConstructor(access = AccessLevel.PUBLIC)
@AllArgsConstructor(access = AccessLevel.PUBLIC)
public class ParametreAppareil {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "papp_cle")
    private Long id;

    @Column(name = "par_nb_passage")
    private Integer nbPassage;

    @Column(name = "par_ordre")
    private Integer ordre;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "par_app_cle")
    private Appareil appareil;

    // Children load sorted by ordre ascending. Cascade ALL with orphanRemoval saves and deletes
    // them along with this row, and deletes any child dropped from the list. Each child's own
    // parametreAppareil field holds the link.
    @OrderBy("ordre ASC")
    @OneToMany(mappedBy = "parametreAppareil", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<ParametreCorps> parametreCorps;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "par_categorie_cle")
    private Categorie categorie;
}
