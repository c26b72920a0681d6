package fr.zensato.scoregym.dto;

/**
 * The Enum ImportStatus.
 */
public enum ImportStatus {
	/** The warning. */
	WARNING,
	/** The error. */
	ERROR,
	/** The success. */
	SUCCESS
}
