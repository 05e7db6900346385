/*
 * Stand-in for the support chat SDK's (obfuscated) support screen controller: the calls that open
 * the FAQ, a list of support items and the custom contact-us flow. The screens are the SDK's, so
 * nothing opens here.
 */
package com.helpshift.support.controllers;

import android.os.Bundle;

import java.util.List;

public class a_2 {
    public void u(Bundle query, boolean addToBackStack) {
    }

    public void w(int type, List items, boolean addToBackStack) {
    }

    public void x(String label, List items, boolean addToBackStack) {
    }

    public void z(Bundle params, boolean addToBackStack, List customContactUsFlows) {
    }
}
