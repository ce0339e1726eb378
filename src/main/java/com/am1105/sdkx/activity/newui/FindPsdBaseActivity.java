/*
 * Base for the password-recovery screens, fixing the RegistAndForgetBase mode value at 20 for
 * every subclass.
 */
package com.am1105.sdkx.activity.newui;

public abstract class FindPsdBaseActivity extends RegistAndForgetBase {
    @Override
    protected int getMode() {return 20;}
}
