/*
 * The three results checkInstallState can report for an add-on's animation archive.
 */
package com.ixtenix.talkingfriends.animations;

public enum InstallState {
    NOT_INSTALLED,
    INSTALLED,
    INSTALLED_BUT_UPDATABLE
}
