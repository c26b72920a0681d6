/*
 * Four applicability cases; AlgorithmeBean stores one in its applicabilite field.
 */
package fr.zensato.engine.model;

public enum ApplicabilityBean {
  ALWAYS,
  EVEN,
  ODD,
  OTHER;
}
