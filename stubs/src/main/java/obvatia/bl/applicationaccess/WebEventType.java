/*
 * Stand-in for the application server's client library (obvatia), written from the portal's callers.
 * The kinds of web user actions the portal logs.
 */
package obvatia.bl.applicationaccess;

public enum WebEventType
{
	LOGON,
	LOGOFF,
	SESSION_TIMEOUT,
	SELECT_CUSTOMER,
	SELECT_FROM_MENU,
	SAVE_DATA,
	WEARER_ADD,
	WEARER_EDIT,
	WEARER_QUIT,
	EMPLOYMENT_ADD,
	EMPLOYMENT_REMOVE,
	MOVEWEAREREMPLOYMENT,
	INVENTORY_ADD,
	INVENTORY_EDIT,
	INVENTORY_QUIT,
	WORKORDER_CREATE,
	WORKORDER_CANCEL,
	LOCKER_ADD,
	LOCKER_EDIT,
	LOCKER_DELETE,
	FLAG_ADD,
	FLAG_EDIT,
	FLAG_REMOVE
}
