/*
 * Persisted link between an apparatus parameter set and a `Corps`, carrying a judge count and an
 * ordering value. Equality and hash code compare every field, including the id and both lazy
 * associations.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Index;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "parametreCorps", indexes = {@Index(name = "IDX_PRM_CPS_PRM_APP", columnList = "par_parcorps_cle")})
public class ParametreCorps {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "pcorps_cle")
    private Long id;

    // No `@JoinColumn`, so the JPA default join column name applies.
    @ManyToOne(fetch = FetchType.LAZY)
    private Corps typeCorps;

    @Column(name = "par_nb_juges")
    private Integer nbJuges;

    @Column(name = "ordre")
    private Integer ordre;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "par_parcorps_cle")
    private ParametreAppareil parametreAppareil;
}
