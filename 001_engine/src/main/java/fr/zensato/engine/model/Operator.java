/*
 * Six comparison operators, with no evaluation logic attached to them.
 */
package fr.zensato.engine.model;

public enum Operator {
	GREATER_THAN, LOWER_THAN, GREATEREAQUAL_THAN, LOWEREQUAL_THAN, EQUAL, NOTEQUAL
}
