/*
 * Runnable that calls fullScroll on the fragment's scroll view with 33, View.FOCUS_UP, scrolling
 * it to the top.
 */
package com.obdera.yanxiu.personal.fragment;

class PersonalInfoScrollRunnable implements Runnable {
    final PersonalInfoFragment fragment;

    PersonalInfoScrollRunnable(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.scrollView.fullScroll(33);
    }
}
