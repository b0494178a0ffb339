/*
 * The four input modes that a grid password view can be switched between.
 */
package com.brivilio.cotton.widget.gridpassword;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
