/*
 * Each row pairs one Corps with a JugeParamCorps setting and a numeric position.
 */
package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "JugeParamCorpsPosition")
public class JugeParamCorpsPosition {

    /**
     * AUTO lets the provider pick the id strategy, unlike the IDENTITY columns of the other
     * entities.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "JPCP_CLE")
    private Long id;

    /**
     * This is the owning side of JugeParamCorps.corpsPosition.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "JPCP_PARAM_CORPS_CLE")
    private JugeParamCorps jugeParamCorps;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "JPCP_CORPS_CLE")
    private Corps corps;

    @Column(name = "JPCP_POSITION")
    private Long position;
}
