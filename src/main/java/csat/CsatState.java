/*
 * Empty base type for CSAT state that declares no fields or methods.
 */
package csat;

public class CsatState {
}
