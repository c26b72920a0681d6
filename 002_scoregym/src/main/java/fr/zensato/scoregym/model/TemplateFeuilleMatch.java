/*
 * Stores a match-sheet file as a label, a file name and raw bytes. Each one is tied lazily to one
 * Evenement and one Discipline, and the table is indexed on the event join column.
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
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "template_feuille_match",
        indexes = { @Index(name = "IDX_TMP_FDM_EVT", columnList = "evenement_evt_cle") })
public class TemplateFeuilleMatch {
    @Id
    @Column(name = "tmp_fdm_cle")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "tmp_fdm_idffg")
    private Long idFFG;

    // There is no @JoinColumn, so the column name comes from the default naming, which the
    // IDX_TMP_FDM_EVT index repeats as evenement_evt_cle; renaming this field or Evenement's key
    // changes that name.
    @ManyToOne(fetch = FetchType.LAZY)
    private Evenement evenement;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tmp_fdm_dis")
    private Discipline discipline;

    @Column(name = "tmp_fdm_label")
    private String libelle;

    @Column(name = "tmp_fdm_file")
    private String filename;

    @Column(name = "tmp_fdm_data")
    private byte[] data;
}
