/*
 * Email registration screen on RegistAndForgetBase, with mode value 10.
 */
package com.am1105.sdkx.activity.newui;

public class EmailRegistActivity extends RegistAndForgetBase {

	@Override
	protected int getMode() {return 10;}
}
