/*
 * Package-private contract for a password entry view: showing or hiding the text, choosing its
 * input type, setting, reading and clearing it, and a change listener.
 */
package com.brivilio.cotton.widget.gridpassword;

interface PasswordView {
    void togglePasswordVisibility();
    void setPasswordVisibility(boolean visible);
    void setPasswordType(PasswordType type);
    void setPassword(String password);
    String getPassWord();
    void clearPassword();
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
