/*
 * Holds one judge's body-position setting for an apparatus, keeping the category and method as raw
 * id columns rather than entity links. Its position rows are owned children that are saved and
 * deleted with it.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Entity
@Table(name = "juge_paramCorps")
public class JugeParamCorps {

    /**
     * ancienne cle :jug_paramcorps_cle
     */
    @Id
    @Column(name = "jug_paramcorps_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * This is the owning side of Juge.paramCorps, so this column, not the judge's list, decides
     * which judge the row belongs to.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "jug_paramcorps_juge_cle")
    private Juge juge;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "jug_paramcorps_idappareil")
    private Appareil appareil;

    @OneToMany(mappedBy = "jugeParamCorps", cascade = CascadeType.ALL, orphanRemoval = true)
    private List<JugeParamCorpsPosition> corpsPosition;

    /**
     * These are plain id columns, so no entity is loaded or checked here.
     */
    @Column(name="jug_paramcorps_categorie_cle")
    private Long idCategorie;

    @Column(name = "jug_paramcorps_methode_cle" )
    private Long idMethode;

}
