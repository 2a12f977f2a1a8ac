/*
 * Callback that receives the position and NavItem of a chosen drawer entry.
 */
package com.gh.onlinevideodownloader;

public interface NavDrawerCallback {
    void onNavigationDrawerItemSelected(int position, NavItem navItem);
}
