/*
 * Stores a token string tied to one `Evenement`, with a database-generated key. Equality is Java
 * object identity, since no equals is generated.
 */
package fr.zensato.scoregym.model;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "ProfileAuthenticationToken")
public class ProfileAuthenticationToken {

    @Id
    @Column(name = "PAT_CLE")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long cle;

    @Column(name = "PAT_TOKEN")
    private String token;

    /**
     * Lazy, so reading the event outside an open persistence context may fail to load it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    private Evenement evenement;
}
