package fr.zensato.engine.model;

/**
 * Type de concours : général et saut
 * */
public enum TypeConcours {
	/**
	 * Declaration order fixes ordinal(), so new constants belong at the end.
	 */
	GENERAL, SAUT;
}
