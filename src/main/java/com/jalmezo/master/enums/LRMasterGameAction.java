/*
 * Role events for submitUserInfo; LOGIN falls to its default roleLogin event.
 */
package com.jalmezo.master.enums;

public enum LRMasterGameAction {
	LOGIN, ENTER_SERVER, CREATE_ROLE, LEVEL_UP
}
