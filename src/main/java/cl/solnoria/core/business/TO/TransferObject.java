package cl.solnoria.core.business.TO;

import java.io.Serializable;

/**
 * Marks the beans that the business layer hands to its callers. They are serializable, so each
 * one keeps a fixed serialVersionUID.
 */
public interface TransferObject extends Serializable {
}
