package fr.zensato.engine.model;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * bean porteur de l'index d'un panel et du #message associé pour grouper les
 * messages par #index
 */
@AllArgsConstructor
public class AlerteMessageBean {

    /**
     * le message de l'alerte
     */
    @Getter
    @Setter
    private String message;

    /**
     * l'index du panel à afficher
     */
    @Getter
    @Setter
    private Long index;

    /**
     * le type de l'alerte
     */
    @Getter
    @Setter
    private TypeAlerte type;

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AlerteMessageBean)) {
            return false;
        }
        final AlerteMessageBean alerteMessageBean = (AlerteMessageBean) o;
        // Index is compared null-safely. Message and type are read from the other bean first, so
        // they must be non-null there.
        return Objects.equals(alerteMessageBean.getIndex(), this.index)
            && alerteMessageBean.getMessage().equals(this.message)
            && alerteMessageBean.getType().equals(this.type);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal beans land in one bucket and group
        // together.
        return Objects.hash(this.message, this.index, this.type);
    }

}
