package fr.zensato.engine.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class MethodeAppareilPassageBean implements Serializable {

    /**
     * DP independant de la version
     */
    private static final long serialVersionUID = -6969705899705129073L;

    @Getter
    @Setter
    private MethodeAppareilPassageIdBean id;

    /**
     * Recuperation de la position de la methode
     * 
     * @return position
     */
    public Integer getPosition() {
        // Without an id there is no position, so null is returned instead of throwing.
        if (this.id == null) {
            return null;
        }
        return this.id.getPosition();
    }

    /**
     * Modification de la position de la methode
     * 
     * @param position
     *            position
     */
    public void setPosition(Integer position) {
        // Creates the id on first write so a position can be set before any id exists. Later
        // writes reuse the same id.
        if (this.id == null) {
            this.id = new MethodeAppareilPassageIdBean();
        }
        this.id.setPosition(position);
    }
}
