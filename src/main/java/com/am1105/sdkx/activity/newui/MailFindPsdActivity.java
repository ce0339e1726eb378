/*
 * Mail password-recovery screen opened by MailLoginActivity; all of its behaviour comes from
 * FindPsdBaseActivity.
 */
package com.am1105.sdkx.activity.newui;

public class MailFindPsdActivity extends FindPsdBaseActivity {
}
