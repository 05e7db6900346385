/*
 * Empty subclass of CsatState that adds nothing to it.
 */
package csat;

public class CsatStateHolder extends CsatState {
}
