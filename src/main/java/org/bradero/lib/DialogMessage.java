/*
 * Plain holder for a dialog's title and text, both public mutable fields.
 */
package org.bradero.lib;

public class DialogMessage
{
	public String title;
	public String text;
}
