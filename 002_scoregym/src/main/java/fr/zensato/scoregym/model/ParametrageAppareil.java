package fr.zensato.scoregym.model;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.IdClass;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import lombok.Generated;

@Entity
@Table(name = "parametrage_appareil")
@IdClass(ParametrageAppareilId.class)
public class ParametrageAppareil {
    @Id
    @Column(name = "paa_cle")
    @SequenceGenerator(name = "seq_parametrageAppareil", sequenceName = "seq_parametrageAppareil", allocationSize = 1)
    @GeneratedValue(generator = "seq_parametrageAppareil")
    private Long id;

    @Id
    @Column(name = "paa_evt_cle")
    private Long eventId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "paa_appareil_cle")
    private Appareil appareil;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "paa_categorie_cle")
    @Id
    private Categorie categorie;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "paa_evt_cle", insertable = false, updatable = false)
    private Evenement evenement;

    @Column(name = "paa_nb")
    private Integer nb;

    @Column(name = "paa_ordre")
    private Integer ordre;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((eventId == null) ? 0 : eventId.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ParametrageAppareil other = (ParametrageAppareil) obj;
        if (eventId == null) {
            if (other.eventId != null)
                return false;
        } else if (!eventId.equals(other.eventId))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Generated
    public Long getId() {
        return id;
    }

    @Generated
    public Long getEventId() {
        return eventId;
    }

    @Generated
    public Appareil getAppareil() {
        return appareil;
    }

    @Generated
    public Categorie getCategorie() {
        return categorie;
    }

    @Generated
    public Evenement getEvenement() {
        return evenement;
    }

    @Generated
    public Integer getNb() {
        return nb;
    }

    @Generated
    public Integer getOrdre() {
        return ordre;
    }

    @Generated
    public void setId(final Long id) {
        this.id = id;
    }

    @Generated
    public void setEventId(final Long eventId) {
        this.eventId = eventId;
    }

    @Generated
    public void setAppareil(final Appareil appareil) {
        this.appareil = appareil;
    }

    @Generated
    public void setCategorie(final Categorie categorie) {
        this.categorie = categorie;
    }

    @Generated
    public void setEvenement(final Evenement evenement) {
        this.evenement = evenement;
    }

    @Generated
    public void setNb(final Integer nb) {
        this.nb = nb;
    }

    @Generated
    public void setOrdre(final Integer ordre) {
        this.ordre = ordre;
    }

    @Generated
    public ParametrageAppareil(final Long id, final Long eventId, final Appareil appareil, final Categorie categorie,
            final Evenement evenement, final Integer nb, final Integer ordre) {
        this.id = id;
        this.eventId = eventId;
        this.appareil = appareil;
        this.categorie = categorie;
        this.evenement = evenement;
        this.nb = nb;
        this.ordre = ordre;
    }

    @Generated
    public ParametrageAppareil() {}
}
